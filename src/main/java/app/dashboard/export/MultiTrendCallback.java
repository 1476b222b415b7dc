/*
 * Receives the UI-facing states of a multi-trend export: loading, results, no result or error.
 */
package app.dashboard.export;

import java.util.List;

import app.model3.ReportDetails;

public interface MultiTrendCallback {

  void showLoading();

  void showResults(List<ReportDetails> data);

  void showNoResult();

  void showError(Exception e);
}
