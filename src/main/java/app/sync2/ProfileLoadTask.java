/*
 * Closes a diagram on the server for a given key: doInBackground fetches an auth token for the
 * ServerDto settings, returns early if checkResult rejects the token result or the task was
 * cancelled, then sends closeDiagram with the token, key and DiagramData. Dependencies such as
 * techGroupRepository are injected in the constructor, and any exception is stored in the
 * TaskResult handed to BaseTask's onPostExecute.
 */
package app.sync2;

import android.content.Context;

import app.base.ConnectionController;
import app.core.RequestFactory;
import app.model.ServerDto;
import app.placeholder.DiagramData;

import pl.com.tt.android.edsclient.EdsClientApplication;

public class ProfileLoadTask extends BaseTask<Void, Void, TaskResult<Void>> {

    public ServerDto settings;
    public String key = null;
    public DiagramData request;

    public ProfileLoadTask(Context context, ConnectionController ctrl, ServerDto settings, String key, DiagramData request, ProfileLoadListener listener) {
        super(context, ctrl);
        this.key = key;
        this.request = request;
        this.settings = settings;

        EdsClientApplication.appComponent.inject(this);
    }

    @Override
    public TaskResult<Void> doInBackground(Void... params) {

        TaskResult<Void> result = new TaskResult<>();

        try {
            TaskResult<String> tokenResult = techGroupRepository.getAuthToken2(contextRef.get(), settings);

            if (!checkResult(result, tokenResult))
                return result;

            // Checked after the token request, so a cancel during it skips the server call.
            if (isCancelled())
                return result;

            String token = tokenResult.getResult();

            RequestFactory.createRequest(contextRef.get(), settings).closeDiagram(token, key, this.request);
        } catch (Exception ex) {
            result.setException(ex);
        }

        return result;
    }

    @Override
    public void onPostExecute(TaskResult<Void> taskResult) {
        super.onPostExecute(taskResult);
    }

    public interface ProfileLoadListener extends BaseListener {

    }
}
