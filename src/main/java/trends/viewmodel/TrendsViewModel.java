/*
 * View model that hands trend loading to a CycleTrendPresenter built from the activity and intent.
 * bind starts loadTrend, getTrends exposes the presenter's LiveData of download status, and
 * clearing the view model cancels the load and stops the presenter's refresh timer.
 */
package trends.viewmodel;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import pl.com.tt.android.edsclient.activity.trends.cycle.CycleTrendActivity;

import app.trend.download.CycleTrendModel;
import app.trend.download.CycleTrendPresenter;
import app.trend.download.DownloadEvent;

import app.sync3.Slots;

import app.viewmodel.LiveDataDownloadStatus;

public class TrendsViewModel extends ViewModel {

    public CycleTrendPresenter repository;

    public TrendsViewModel(Activity activity, Intent intent) {
        if(repository == null) {
            repository = new CycleTrendPresenter(activity, intent);
        }
    }

    public CycleTrendModel getState() {
        return repository.getModel();
    }

    public LiveData<LiveDataDownloadStatus<List<Slots>, DownloadEvent>> getTrends(){
        return repository.getResultLiveData();
    }

    public void bind(CycleTrendActivity cycleTrendActivity) {
        repository.loadTrend(cycleTrendActivity);
    }


    /**
     * Calls only cancelLoad, unlike release, which also stops the refresh timer.
     */
    public void refresh() {
        repository.cancelLoad();
    }

    public void release(){
        repository.cancelLoad();
        repository.stopRefreshTimer();
    }

    @Override
    public void onCleared() {
        super.onCleared();
        release();
    }
}
