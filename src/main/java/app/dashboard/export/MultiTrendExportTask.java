/*
 * Runs a multi-trend export off the main thread. It builds trend points through the given
 * TrendType, drops duplicate times, turns the points into report details and, when asked, saves
 * the bitmap as a JPEG whose path is attached to every detail. On the main thread, onPreExecute
 * shows loading, onPostExecute maps the TaskResult to one callback method, and cancellation
 * reports no result.
 */
package app.dashboard.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;

import model.TrendType;

import app.cycle.PointCoordinates;

import app.eds.provider.ProviderClients;
import app.eds.provider.TrendsContentProvider;
import app.model.ServerDto;
import app.model.PointTrendDto;
import app.model3.ReportDetails;
import app.report.ReportUtils;
import app.report.TrendChartUtils;
import app.report.UiUtils;
import app.sync2.TaskResult;

import logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiTrendExportTask extends AsyncTask<Void,Void,TaskResult<List<ReportDetails>>> {

  public final WeakReference<Context> contextRef;
  public long reportId;
  public Map<ServerDto, Set<String>> filters;
  public List<PointCoordinates> series;
  public Bitmap screenshot;
  public boolean withScreenshot;
  public TrendType trendType;
  public MultiTrendCallback callback;


  /**
   * Rejects an empty filter map, and a missing bitmap when a screenshot is requested; either check
   * throws before the task can run.
   */
  public MultiTrendExportTask(long reportId, Map<ServerDto,Set<String>> filters, List<PointCoordinates> points, Bitmap screenshot, boolean withScreenshot, TrendType trendType, Context context, MultiTrendCallback callback) {
    if (filters.isEmpty()) {
      throw new IllegalArgumentException("Musi zostać podany przynajmniej jeden iess");
    }
    this.reportId = reportId;
    this.filters = filters;
    this.series = points;
    this.trendType = trendType;
    this.withScreenshot = withScreenshot;
    this.callback = callback;
    this.contextRef= new WeakReference<>(context);
    if (this.withScreenshot && screenshot == null) {
      throw new IllegalArgumentException("Chcesz zrobić zrzut widoku, ale przekazany widok jest nullem!");
    }
    this.screenshot = screenshot;
  }

  @Override
  public TaskResult<List<ReportDetails>> doInBackground(Void... voids) {
    TaskResult<List<ReportDetails>> result = new TaskResult<>();
    // The clients opened here are released in the finally block, whatever happens in between.
    ProviderClients clients = new ProviderClients(contextRef.get());
    try {
      TrendsContentProvider trendsContentProvider = clients.getTrendsProvider();
      // Filters are passed as list copies made by UiUtils. The same series points are used to
      // build the trend and then the report details.
      List<PointTrendDto> points = trendType.buildTrend(reportId, UiUtils.copyToLists(filters), series, trendsContentProvider);
      TrendChartUtils.removeDuplicateTimes(points);
      List<ReportDetails> data = trendType.buildReportDetails(points,series);
      String screenshotName = null;
      if (withScreenshot) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/EDS_Screenshots";
        File dir = new File(path);
        if (!dir.exists()) {
          dir.mkdir();
        }
        // The generated file name is appended straight onto the directory path.
        String snapshotname = dir.getAbsolutePath() + ReportUtils.generateSnapshotFileName();
        File snapshotFile = new File(snapshotname);
        snapshotFile.createNewFile();
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(snapshotFile);
          // Saves as JPEG at quality 80. The bitmap is recycled in the finally block even if
          // compress fails, so it cannot be drawn again after this task.
          screenshot.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
          screenshot.recycle();
          try {
            // A failed flush or close is only logged, so the export still succeeds with the file
            // path attached.
            if (out != null) {
              out.flush();
              out.close();
            }
          } catch (IOException e) {
            Logger2.tag("MultiTrendScreenStat");
            Logger2.logError("Error while ending output stream");
            Logger2.tag("MultiTrendScreenStat");
            Logger2.logException(e);
          }
        }
        screenshotName = snapshotFile.getAbsolutePath();
      }
      for (ReportDetails x : data) {
        // Without a screenshot the path stays null, so every detail gets a null attachment.
        x.setAttachmentPath(screenshotName);
      }

      result.setResult(data);
    }catch(IOException e) {
      result.setException(e);
    } catch (Exception e) {
      result.setException(e);
    } finally {
      clients.releaseClients();
    }
    return result;
  }

  @Override
  public void onPostExecute(TaskResult<List<ReportDetails>> result) {

    if (result == null) {
      callback.showNoResult();
    } else if (result.isSuccess() && result.getResult() != null) {
      callback.showResults(result.getResult());
    } else {
      // A result that has neither data nor an exception is treated as a programming error and
      // throws instead of reaching the callback.
      if (!result.hasException()) {
        throw new IllegalArgumentException("Nieobsłużone dane/zachowanie w async tasku");
      }
      callback.showError(result.getException());
    }
    super.onPostExecute(result);
  }

  @Override
  public void onCancelled() {
    callback.showNoResult();
    super.onCancelled();
  }

  @Override
  public void onPreExecute() {
    callback.showLoading();
    super.onPreExecute();
  }
}
