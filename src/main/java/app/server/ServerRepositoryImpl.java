/*
 * Runs server-list storage operations on a settings content provider off the main thread using
 * RxJava. Static factories wrap each provider call in Observable.defer or Observable.create, so
 * the query runs only when subscribed. The instance methods subscribe on the io scheduler, observe
 * on the main thread and hand results to the caller's callback. Every subscription is added to one
 * shared CompositeDisposable. The provider is taken once from ProviderClients in the constructor,
 * and refresh releases those clients.
 */
package app.server;

import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import logging.Logger2;
import app.model.ServerDto;
import app.eds.provider.ProviderClients;
import app.eds.provider.SettingsContentProvider;
import app.report.AppUtils;
import app.report.ServerUrlFormatter;
import app.servers.ServerDetailsListener;
import app.servers.ServerListCallback;
import app.servers.ServerMapCallback;
import app.servers.ServersInteractor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerRepositoryImpl implements ServerDataSource, ServersInteractor {

    private static final String TAG = "ServerRepository";

    /**
     * database owns the provider clients; dao is the settings provider taken from it at
     * construction and used by the operations below.
     */
    public final ProviderClients database;
    public final SettingsContentProvider dao;

    public final CompositeDisposable disposables = new CompositeDisposable();

    public ServerRepositoryImpl(Context context) {
        this.database = new ProviderClients(context);
        this.dao = database.getSettingsProvider();
    }


    /**
     * defer postpones buildServerMap until subscription, so the provider is queried on the thread
     * chosen by subscribeOn rather than the caller's; the four factories below work the same way.
     */
    public static Observable<Map<ServerDto, List<String>>> getServerMap(final SettingsContentProvider serversContract, final List<ServerDto> serverDtoList) {
        return Observable.defer(() -> buildServerMap(serverDtoList, serversContract));
    }

    public static Observable<String> getServerName(final SettingsContentProvider serversContract, final String accountName) {
        return Observable.defer(() -> buildServerName(serversContract, accountName));
    }

    public static Observable<Long> insertServerAsync(final SettingsContentProvider serversContract, final ServerDto serverDto) {
        return Observable.defer(() -> buildServerId(serversContract, serverDto));
    }

    public static Observable<List<ServerDto>> getAllServers(final SettingsContentProvider serversContract) {
        return Observable.defer(() -> buildServerList(serversContract));
    }

    public static Observable<Integer> getServerCount(final SettingsContentProvider serversContract, final ServerDto serverDto) {
        return Observable.defer(() -> buildServerCount(serversContract, serverDto));
    }

    /**
     * One getNamesOfType query per server, keyed by its id; ServerDto's equals and hashCode decide
     * whether two entries share a map key, and an empty list gives an empty map.
     */
    public static ObservableSource<Map<ServerDto, List<String>>> buildServerMap(List<ServerDto> serverDtoList, SettingsContentProvider serversContract) {
        Map<ServerDto, List<String>> result = new HashMap<>();
        for (ServerDto serverDto : serverDtoList) {
            List<String> names = serversContract.getNamesOfType(serverDto.getId());
            result.put(serverDto, names);
        }
        return Observable.just(result);
    }

    /**
     * Emits what AppUtils.nextUniqueName returns for every stored name and the requested one.
     */
    public static ObservableSource<String> buildServerName(SettingsContentProvider serversContract, String name) {
        return Observable.just(AppUtils.nextUniqueName(serversContract.getAllNames(), name));
    }

    public static ObservableSource<Long> buildServerId(SettingsContentProvider serversContract, ServerDto serverDto) {
        return Observable.just(serversContract.insertKey(serverDto));
    }

    public static ObservableSource<List<ServerDto>> buildServerList(SettingsContentProvider serversContract) {
        return Observable.just(serversContract.getKeyList());
    }

    public static ObservableSource<Integer> buildServerCount(SettingsContentProvider serversContract, ServerDto serverDto) {
        return Observable.just(serversContract.countKey(serverDto));
    }

    /**
     * Ignores items; updateServerAsync emits none, only completion.
     */
    public static void onSaved(Void aVoid) {
    }

    public static void logInsertedId(Long id) {
        Log.e("g", id + "");
    }

    /**
     * Both error helpers log the server's description and the exception, then pass the exception
     * on; they run on the main thread because observeOn comes before subscribe.
     */
    private void logInsertError(ServerDto serverDto, ErrorCallback errorCallback, Throwable e) {
        Logger2.setTag(TAG);
        Logger2.logMessage(ServerUrlFormatter.describeWithLabel(serverDto, "Error while inserting server to database"));
        Logger2.logException(e);
        errorCallback.onError(e);
    }

    private void logUpdateError(ServerDto serverDto, ErrorCallback errorCallback, Throwable e) {
        Logger2.setTag(TAG);
        Logger2.logMessage(ServerUrlFormatter.describeWithLabel(serverDto, "Error while updating server in database"));
        Logger2.logException(e);
        errorCallback.onError(e);
    }

    @Override
    public void refresh() {
        database.releaseClients();
    }

    /**
     * Failures here are only logged; the callback is not told and simply receives nothing.
     */
    @Override
    public void fetchServers(ServerListCallback callback) {
        disposables.add(getAllServers(dao)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::deliverServers, e -> Logger2.logException(e)));
    }

    @Override
    public void fetchServerMap(List<ServerDto> serverDtoList, ServerMapCallback callback) {
        disposables.add(getServerMap(dao, serverDtoList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::deliverServerMap, e -> Logger2.logException(e)));
    }

    /**
     * The callback receives the number countKey returns for this server.
     */
    @Override
    public void validateServer(ServerDto serverDto, ServerDetailsListener callback) {
        disposables.add(getServerCount(dao, serverDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::deliverServerCount, e -> Logger2.logException(e)));
    }

    @Override
    public void deleteServers(List<ServerDto> serverDtoList) {
        // Each server's position in the given list is written as its level through setLevel. The
        // map comes before observeOn, so these writes run on the io scheduler.
        disposables.add(Observable.fromIterable(serverDtoList)
                .subscribeOn(Schedulers.io())
                .map(serverDto -> assignIndex(serverDtoList, serverDto))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe());
    }

    @Override
    public void loadServerName(String accountName, ServerNameCallback accountNameCallback) {
        disposables.add(getServerName(dao, accountName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accountNameCallback::deliverServerName, e -> Logger2.logException(e)));
    }

    /**
     * Completion triggers modelSettingsDeserializerArgs.onComplete on the main thread; an error
     * goes to logUpdateError, and onComplete is not called.
     */
    @Override
    public void updateServer(ServerDto serverDto, ModelSettingsDeserializerArgs modelSettingsDeserializerArgs, ErrorCallback errorCallback) {
        disposables.add(updateServerAsync(dao, serverDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ServerRepositoryImpl::onSaved,
                        e -> logUpdateError(serverDto, errorCallback, e),
                        modelSettingsDeserializerArgs::onComplete));
    }

    /**
     * The inserted id is logged, errors reach errorCallback through logInsertError, and
     * mapSelectionPoint.onComplete runs only after a successful insert.
     */
    @Override
    public void insertServer(ServerDto serverDto, MapSelectionPoint mapSelectionPoint, ErrorCallback errorCallback) {
        disposables.add(insertServerAsync(dao, serverDto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ServerRepositoryImpl::logInsertedId,
                        e -> logInsertError(serverDto, errorCallback, e),
                        mapSelectionPoint::onComplete));
    }

    /**
     * create runs updateServerInternal at subscription; an exception it throws is delivered to
     * onError instead of escaping.
     */
    public static Observable<Void> updateServerAsync(SettingsContentProvider dao, ServerDto serverDto) {
        return Observable.create(emitter -> updateServerInternal(dao, serverDto, emitter));
    }

    /**
     * Calls deleteKey for the server, then signals completion with no item; if deleteKey throws,
     * onComplete is never reached.
     */
    public static void updateServerInternal(SettingsContentProvider serverDao, ServerDto serverDto, ObservableEmitter<Void> emitter) {
        serverDao.deleteKey(serverDto);
        emitter.onComplete();
    }

    /**
     * indexOf compares with equals and returns the first match, so equal entries share one index:
     * for [a, b, a] both a entries get level 0 and b gets 1. The dto comes from the same list, so
     * the index is never -1.
     */
    private ServerDto assignIndex(List<ServerDto> serverDtoList, ServerDto serverDto) {
        int index = serverDtoList.indexOf(serverDto);
        dao.setLevel(serverDto, index);
        return serverDto;
    }
}
