/*
 * Downloads points for one server in batches of pending ids and saves them through the local model
 * provider. doInBackground gets an auth token and builds a DiagramApi with the server's points
 * timeout. It then loads the pending ids from the provider and calls nextIdBatch repeatedly,
 * sending one getPoints request per batch and saving its sections under the server id. pendingIds
 * and batchOffset form the cursor shared by those two methods, so batches only appear once
 * pendingIds has been loaded.
 */
package app.sync2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.SQLException;
import android.text.TextUtils;

import app.base.ConnectionController;
import app.eds.provider.ModelContentProvider;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import app.model.ServerDto;
import app.core.RequestFactory;
import app.diagram.api.DiagramApi;
import app.api.ItemRequest;
import app.sync3.Profile;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class PointIdBatchTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public final PointIdBatchListener listener;
    public Long toId = null;
    public String filter = null;
    public Long fromId = null;
    public final WeakReference<Context> contextRef;
    public List<String> pendingIds = Collections.emptyList();
    /**
     * Index of the first id not yet handed out by nextIdBatch; it equals pendingIds.size() once
     * every id has been returned.
     */
    public int batchOffset = 0;
    public ServerDto techGroup;

    public PointIdBatchTask(Context context, ConnectionController controller, String filter,
                            Long fromId, Long toId, ServerDto techGroup, PointIdBatchListener listener) {
        super(context, controller);
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.toId = toId;
        this.filter = filter;
        this.fromId = fromId;
        this.techGroup = techGroup;
    }

    @Override
    public TaskResult<Void> doInBackground(Void... voids) {
        final TaskResult<Void> result = new TaskResult<>();
        ContentProviderClient client = null;
        try {
            final TaskResult<String> resultAuthToken = techGroupRepository.getAuthToken2(contextRef.get(), techGroup);
            // When checkResult rejects the token result, no request is made and the provider
            // client is never acquired, so finally has nothing to release.
            if (!checkResult(result, resultAuthToken)) return result;
            final String authToken = resultAuthToken.getResult();
            final DiagramApi diagramApi = RequestFactory.createRequest(contextRef.get(), techGroup);
            diagramApi.setTimeout(techGroup.getPointsLoadingTimeout());
            client = contextRef.get().getApplicationContext().getContentResolver()
                    .acquireContentProviderClient(ModelContentProvider.AUTHORITY);
            final ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
            this.pendingIds = provider.getPendingIds();
            // The update step also calls nextIdBatch, so a cancelled task keeps consuming batches
            // without sending requests until null ends the loop.
            for (String currentBatch = this.nextIdBatch(); currentBatch != null; currentBatch = nextIdBatch()) {
                // Each batch gets its own request, so only its ids are sent.
                final ItemRequest itemRequest = new ItemRequest();
                itemRequest.addId(currentBatch);
                if (isCancelled()) continue;
                final Profile profile = diagramApi.getPoints(authToken, itemRequest, filter, fromId, toId);
                provider.saveItemsFor(profile.getSections(), techGroup.getId());
            }
        } catch (WebServiceException e) {
            // WebServiceException is reported as a timeout error, ConnectionException as an api
            // error and LicenseException as an io error; SQLException and anything else become a
            // plain exception.
            result.setTimeoutError(e);
        } catch (ConnectionException e) {
            result.setApiError(e);
        } catch (LicenseException e) {
            result.setIoError(e);
        } catch (SQLException e) {
            result.setException(e);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            if (client != null) client.release();
        }
        return result;
    }

    // Next batch of up to 100 pending ids joined with "|", or null when all have been returned.
    public final String nextIdBatch() {
        if (pendingIds == null) return null;
        // An empty list, or an offset already at the end, ends the batching.
        if (pendingIds.size() == 0 || this.batchOffset == pendingIds.size()) return null;
        final String batch;
        // Worked example with 250 ids: offset 0 gives ids 0 to 99 and offset 100, then ids 100 to
        // 199 and offset 200; at offset 200 the test 300 >= 249 holds, so ids 200 to 249 are
        // joined, the offset becomes 250 and the next call returns null.
        if ((this.batchOffset + 100) >= pendingIds.size() - 1) {
            batch = TextUtils.join("|", pendingIds.subList(this.batchOffset, pendingIds.size()));
            this.batchOffset = pendingIds.size();
        } else {
            final int nextOffset = this.batchOffset + 100;
            batch = TextUtils.join("|", pendingIds.subList(this.batchOffset, nextOffset));
            this.batchOffset += 100;
        }
        return batch;
    }

    @Override
    public void onPostExecute(TaskResult<Void> result) {
        if (result == null)
            listener.hideLoading();
        else {
            // On success the listener gets onEmpty; otherwise the first error present in the order
            // io, exception, timeout, api is reported.
            if (result.isSuccess())
                listener.onEmpty();
            else {
                if (result.hasIoError())
                    listener.onIoError(result.getIoError());
                else if (result.hasException())
                    listener.showError(result.getException());
                else if (result.hasTimeoutError())
                    listener.onTimeoutError(result.getTimeoutError());
                else if (result.hasApiError())
                    listener.onApiError(result.getApiError());
            }
        }
        super.onPostExecute(result);
        // The task's weak context reference is cleared after the base handling, so the finished
        // task no longer reaches the context.
        contextRef.clear();
    }

    @Override
    public void onPreExecute() {
        listener.showLoading();
    }

    public interface PointIdBatchListener extends BaseListener {

        void showError(Exception e);

        void onEmpty();

        void hideLoading();

        void showLoading();
    }
}
