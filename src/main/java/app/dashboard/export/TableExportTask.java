/*
 * Builds a SessionData export from dashboard table rows off the main thread. Rows are grouped
 * under their header rows, contact details are filled in from the model provider for the keys
 * seen, and the path of an optional view snapshot is attached. The view is reached through a weak
 * reference, which onPostExecute and onCancelled clear after making one listener call.
 */
package app.dashboard.export;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import model.BroadcastType;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.com.tt.edsmobile.R;
import pl.com.tt.edsmobile.dashboard.table.components.DashboardTable;

import app.eds.provider.ModelContentProvider;
import app.format.UnitFormatter;
import app.model3.SessionData;
import app.model3.Contact;
import app.report.AppUtils;
import app.report.ReportUtils;
import app.sync2.TaskResult;

public class TableExportTask extends AsyncTask<Void, Void, TaskResult<SessionData>> {

  public Listener listener;
  public WeakReference<View> viewRef;
  public List<DashboardTable.TableRow2> rows;
  public String title;
  public boolean withScreenshot;
  /**
   * Starts as an immutable empty set, so the provider lookup is skipped until buildRowMap replaces
   * it with the keys it records.
   */
  public Set<String> seenKeys = Collections.emptySet();

  public TableExportTask(String title, List<DashboardTable.TableRow2> rows, BroadcastType broadcastType, View view, boolean withToBeSnapshoted, Listener listener) {
    this.rows = rows;
    this.withScreenshot = withToBeSnapshoted;
    // Held weakly so the task does not keep the view alive. If the view is gone when
    // doInBackground starts, the task reports no result.
    this.viewRef = new WeakReference<>(view);
    this.listener = listener;
    this.title = title;
  }

  @Override
  public TaskResult<SessionData> doInBackground(Void... voids) {
    TaskResult<SessionData> result = new TaskResult<>();
    ContentProviderClient client = null;
    View view = viewRef.get();
    if (view == null) {
      // Returning null here makes onPostExecute report no result.
      return null;
    }
    Context context = view.getContext();
    ContentResolver resolver = context.getContentResolver();
    try {
      client = resolver.acquireContentProviderClient(ModelContentProvider.AUTHORITY);
      // getLocalContentProvider is non-null only when the provider runs in this process, and the
      // cast assumes it is a ModelContentProvider.
      ModelContentProvider provider = (ModelContentProvider) client.getLocalContentProvider();
      // buildRowMap must run before the isEmpty check, because it is what fills seenKeys.
      Map<String, List<Contact>> items = buildRowMap();
      if (!seenKeys.isEmpty()) {
        Map<String, Contact> details = provider.getTypesFor(seenKeys);
        mergeDetails(items, details);
      }
      SessionData data = new SessionData();
      data.setName(title);
      data.setExtras(items);
      data.setClient(provider.getFilter(title));
      data.setLabel(AppUtils.formatKeyWithDuration(provider.getNode(title), provider.findIdByName(title), context));

      // Cancellation is checked before creating the file and again before drawing the snapshot, so
      // a cancelled task skips the save.
      if (withScreenshot && (!isCancelled())) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/EDS_Screenshots";
        File dir = new File(path);
        if (!dir.exists()) {
          dir.mkdir();
        }
        String snapshotname = dir.getAbsolutePath() + ReportUtils.generateSnapshotFileName();
        File snapshotFile = new File(snapshotname);
        snapshotFile.createNewFile();
        if (!isCancelled()) {
          ReportUtils.saveViewSnapshot(view, snapshotFile);
          data.setToken(snapshotFile.getAbsolutePath());
        }
      }
      // When the task is cancelled, the result holds neither data nor an exception, and AsyncTask
      // calls onCancelled instead of onPostExecute.
      if (!isCancelled()) {
        result.setResult(data);
      }
    } catch (SQLException e) {
      // Only SQLException and IOException are captured. Other runtime exceptions propagate, though
      // the finally block still releases the client.
      result.setException(e);
    } catch (IOException e) {
      result.setException(e);
    } finally {
      if (client != null) {
        client.release();
      }
    }
    return result;
  }

  /**
   * Opens a new group at each HEADER and stores the previous group under the previous header name.
   * For example, rows [header A, x, y, header B, z] store A with [x, y] when B is reached, and B
   * with [z] at the last row. A trailing header stores an empty group, and a repeated header name
   * replaces its earlier group. Before the first HEADER the group is an immutable empty list, so
   * non-header rows there cannot be added.
   */
  public final Map<String, List<Contact>> buildRowMap() {
    seenKeys = new HashSet<>();
    Map<String, List<Contact>> result = new LinkedHashMap<>();
    List<Contact> children = Collections.emptyList();
    Contact contact;
    String headerTableName = null;
    String unit;
    for (int i = 0; i < rows.size(); i++) {
      DashboardTable.TableRow2 row = rows.get(i);
      // The unit suffix is computed for every row from its marker and appended to that row's email
      // text.
      unit = UnitFormatter.getUnitSuffix(row.getMarker(), viewRef.get().getContext());
      switch (row.getRowType()) {
        case HEADER:
          if (i != 0) {
            result.put(headerTableName, children);
          }
          headerTableName = row.getPrefix().toString();
          children = new ArrayList<>();
          break;
        case TEXT:
          DashboardTable.RowDataText r = (DashboardTable.RowDataText) row;
          contact = new Contact();
          contact.setPhone(r.getPrefix().toString());
          // The integer value selects a tag array whose first entry becomes the text, and a
          // missing value falls back to a string resource. TEXT rows record no key, so they are
          // never merged.
          Integer i2 = r.getValue().intValue();
          if (r.getTags().containsKey(i2)) {
            contact.setEmail(r.getTags().get(i2)[0] + unit);
          } else {
            contact.setEmail(viewRef.get().getContext().getString(R.string.no_descriptor_for_key) + unit);
          }

          children.add(contact);
          break;
        default:
          contact = new Contact();
          contact.setFirstName(row.getKey());
          contact.setPhone(row.getPrefix().toString());
          contact.setLastName(row.getUnit().toString());
          String formattedValue = row.getFormattedValue();
          if (formattedValue == null) {
            formattedValue = "";
          }
          contact.setEmail(formattedValue + unit);
          children.add(contact);
          // Only these rows feed seenKeys, with the same key stored as first name so that
          // mergeDetails can match them.
          seenKeys.add(row.getKey());
      }
      if (i == rows.size() - 1) {
        result.put(headerTableName, children);
      }
    }

    return result;
  }

  /**
   * Matches each contact to details by its first name. A non-null last name or phone in the
   * details overwrites the contact's own, while the email is left unchanged.
   */
  public final void mergeDetails(Map<String, List<Contact>> items, Map<String, Contact> details) {
    Contact thatDetails;
    for (List<Contact> thisDetailsList : items.values()) {
      for (Contact thisDetails : thisDetailsList) {
        thatDetails = details.get(thisDetails.getFirstName());
        if (thatDetails != null) {
          if (thatDetails.getLastName() != null) {
            thisDetails.setLastName(thatDetails.getLastName());
          }
          if (thatDetails.getPhone() != null) {
            thisDetails.setPhone(thatDetails.getPhone());
          }
        }
      }

    }
  }

  @Override
  public void onPostExecute(TaskResult<SessionData> result) {

    if (result == null) {
      listener.showNoResult();
    } else if (result.isSuccess() && result.getResult() != null) {
      listener.showResult(result.getResult());
    } else {
      // A result that has neither data nor an exception throws here instead of reaching the
      // listener.
      if (!result.hasException()) {
        throw new IllegalArgumentException("Nieobsłużone dane/zachowanie w async tasku");
      }
      listener.showError(result.getException());
    }
    viewRef.clear();
    super.onPostExecute(result);
  }

  @Override
  public void onCancelled() {
    listener.showNoResult();
    viewRef.clear();
    super.onCancelled();
  }

  @Override
  public void onPreExecute() {
    listener.showLoading();
    super.onPreExecute();
  }

  public interface Listener {
    void showResult(SessionData result);

    void showNoResult();

    void showError(Exception exception);

    void showLoading();
  }
}
