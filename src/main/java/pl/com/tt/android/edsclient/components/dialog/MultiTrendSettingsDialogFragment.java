/*
 * A bottom-anchored dialog manages the points of one multi-trend group. The points are loaded for
 * the group id and the iesses-by-server map from the arguments, shown as colored rows, and passed
 * to MultiTrendActivity when that is the host. Tapping a row starts a PointDeleteTask that marks
 * the point as main. The scale buttons build an iess selection through PointGroupRepository and
 * start a PointGroupAssignTask. The arguments of each task are kept in fields. An unfinished
 * task's arguments are written to the saved state and used to restart it in onCreate, and
 * onDestroy cancels both tasks.
 */
package pl.com.tt.android.edsclient.components.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import model.AggregationType;
import model.PointGroupRepository;
import model.TrendType;

import app.loaders.LoaderResult;
import app.loaders.ValueLoader;

import app.model.PointTrendGroupFunctionDto;
import app.model.PointTrendInfoDto;
import app.model.ServerDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.placeholder.PointType;

import dashboard.widgets.CustomToast;

import logging.Logger2;

import app.core.AppConfig;

import pl.com.tt.android.edsclient.R;
import pl.com.tt.android.edsclient.activity.trends.MultiTrendActivity;
import pl.com.tt.android.edsclient.components.groups.ColoredFunctionView;

import app.points.task.PointDeleteTask;
import app.points.task.PointGroupAssignTask;

import app.report.AppUtils;

public class MultiTrendSettingsDialogFragment extends DialogFragment implements PointDeleteTask.Listener, PointGroupAssignTask.Listener {
    private static final String TAG = "MultiTrendSettingsDialo";

    /**
     * Klucz dla argumentów tego fragmentu. Wartością jest identyfikator grupy, dla którego trendy
     * mają być ładowane.
     */
    private static final String GROUP_ID_KEY = "GROUP_ID_KEY";

    /**
     * Klucz dla argumentów tego fragmentu. Wartością jest mapa iessów według serwerów (jako
     * serializowalna HashMap), dla których mają być ładowane grupy trendowe.
     */
    private static final String IESSES_BY_SERVER_KEY = "IESSES_BY_SERVER_KEY";

    /**
     * Marker keys in the saved state. Their value is the task status name, but onCreate checks
     * only whether each key is present.
     */
    private static final String ASYNC_UPDATE_MAIN_KEY = "ASYNC_UPDATE_MAIN_KEY";
    private static final String ASYNC_UPDATE_SCALE_KEY = "ASYNC_UPDATE_SCALE_KEY";

    // Jednorazowa inicjalizacja przy wczytaniu klasy
    static {
        // Runs once when the class is loaded, before any instance is created.
        AppConfig.initialize();
    }

    // argumenty do ponownego wysłania zapytania na serwer, gdy przestały istnieć
    public String iess;
    /**
     * Together with iess and bit, holds the last arguments of startMainUpdate so that
     * onSaveInstanceState can store them.
     */
    public long serverId;
    public int bit;

    /**
     * scale and iessesByServer hold the last arguments of startScaleUpdate, for the same saving
     * purpose.
     */
    public PointGroupRepository scale;
    public HashMap<ServerDto, List<String>> iessesByServer;

    /** Id aktualnej grupy trendów */
    public long groupId;

    /** dane o trendzie wybranym jako główny */
    public PointTrendInfoDto selectedPoint;

    /**
     * Starts empty, so the row builder and the scale selections see no points until the loader
     * delivers.
     */
    public List<PointTrendInfoDto> points = Collections.emptyList();

    public PointDeleteTask mainUpdateTask;
    public PointGroupAssignTask scaleUpdateTask;

    @BindView(R.id.tvMTChosenIess) public TextView tvMTChosenIess;
    @BindView(R.id.tvMTChosenIessServer) public TextView tvMTChosenIessServer;
    @BindView(R.id.pbMTColors) public ProgressBar pbMTColors;
    @BindView(R.id.llMTPointsColors) public LinearLayout llMTPointsColors;
    @BindView(R.id.ivMTScaleBbTb) public ImageView ivMTScaleBbTb;
    @BindView(R.id.ivMTScaleMinMax) public ImageView ivMTScaleMinMax;
    @BindView(R.id.ivMTScaleBbTbAll) public ImageView ivMTScaleBbTbAll;
    @BindView(R.id.ivMTScaleMinMaxAll) public ImageView ivMTScaleMinMaxAll;

    public MultiTrendSettingsDialogFragment() {
        // Pusty publiczny konstruktor jest wymagany
    }

    /**
     * Preconditions: the map must not be empty and groupId must not be -1. The map must actually
     * be a HashMap, because it is cast to one so it can be stored as Serializable.
     */
    public static MultiTrendSettingsDialogFragment newInstance(long groupId, Map<ServerDto, Set<String>> iessesByServer) {
        if (iessesByServer.isEmpty()) {
            throw new IllegalArgumentException("Podano pustą listę iessów!");
        }
        if (groupId == -1L) {
            throw new IllegalArgumentException("Nieprawidłowy identyfikator grupy " + groupId + "!");
        }

        MultiTrendSettingsDialogFragment fragment = new MultiTrendSettingsDialogFragment();

        Bundle args = new Bundle();
        args.putLong(GROUP_ID_KEY, groupId);
        args.putSerializable(IESSES_BY_SERVER_KEY, (HashMap<ServerDto, Set<String>>)iessesByServer);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // The group id is restored before any task is restarted, because both task constructors
        // take it.
        groupId = args.getLong(GROUP_ID_KEY); // Odzyskaj id grupy
        
        if (savedInstanceState != null) {
            // onDestroy cancels both tasks, so a task interrupted by recreation is started again
            // with its saved arguments.
            if (savedInstanceState.containsKey(ASYNC_UPDATE_MAIN_KEY)) {
                long serverId = savedInstanceState.getLong("SERVER_ID_KEY");
                String iess = savedInstanceState.getString("IESS_KEY");
                int bit = savedInstanceState.getInt("BIT_KEY");

                startMainUpdate(serverId, iess, bit);
            }

            if (savedInstanceState.containsKey(ASYNC_UPDATE_SCALE_KEY)) {
                PointGroupRepository scale = (PointGroupRepository) savedInstanceState.getSerializable("SCALE_KEY");
                // This reads the List-valued copy written by onSaveInstanceState under the same
                // key the arguments use for the Set-valued map, but from the saved-state bundle
                // rather than the arguments.
                Map<ServerDto, List<String>> groupsByServer = (Map<ServerDto, List<String>>) savedInstanceState.getSerializable(IESSES_BY_SERVER_KEY);
                startScaleUpdate(groupsByServer, scale);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the fragment's own loader manager with id 0. The callbacks come from the
        // loaderCallbacks field, not from this class.
        getLoaderManager().initLoader(0, null, loaderCallbacks);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        @SuppressLint("InflateParams") View layout = View.inflate(getContext(), R.layout.dialog_multitrendsettings, null);
        ButterKnife.bind(this, layout);

        // The builder marks the dialog not cancelable, but setCancelable(true) below overrides
        // this, so the final dialog can be cancelled.
        Dialog dialog = new AlertDialog.Builder(getActivity(), R.style.App_AlertDialog)
                .setView(layout)
                .setCancelable(false)
                .create();

        // Must be requested before the dialog is shown; it removes the title area.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Ukryj tytuł
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the dialog to the bottom of the screen.
            window.setGravity(Gravity.BOTTOM);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        // onSaveInstanceState runs before this, so a task still running is saved there and
        // restarted when the fragment is recreated.
        if (mainUpdateTask != null) {
            mainUpdateTask.cancel(true);
        }
        if (scaleUpdateTask != null) {
            scaleUpdateTask.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a task that has not finished is saved. Its arguments come from the fields set when
        // it was started.
        if (mainUpdateTask != null && !AsyncTask.Status.FINISHED.equals(mainUpdateTask.getStatus())) {
            outState.putString(ASYNC_UPDATE_MAIN_KEY, mainUpdateTask.getStatus().name());
            outState.putString("IESS_KEY", iess);
            outState.putInt("BIT_KEY", bit);
            outState.putLong("SERVER_ID_KEY", serverId);
        }

        if (scaleUpdateTask != null && !AsyncTask.Status.FINISHED.equals(scaleUpdateTask.getStatus())) {
            outState.putString(ASYNC_UPDATE_SCALE_KEY, scaleUpdateTask.getStatus().name());
            outState.putSerializable(IESSES_BY_SERVER_KEY, iessesByServer);
            outState.putSerializable("SCALE_KEY", scale);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Uruchamia aktualizację punktu głównego.
     */
    public final void startMainUpdate(long serverId, String iess, int bit) {
        this.iess = iess;
        this.bit = bit;
        this.serverId = serverId;

        // The fragment is the task listener. The callbacks whose log messages mention the main
        // point are the ones suffixed with 2.
        mainUpdateTask = new PointDeleteTask(groupId, serverId, iess, bit, this, getActivity());

        mainUpdateTask.execute();
    }

    /**
     * Uruchamia aktualizację wyliczanej skali
     * @param iessesByServer wybrane iessy
     * @param scale skala
     */
    public final void startScaleUpdate(Map<ServerDto, List<String>> iessesByServer, PointGroupRepository scale) {
        // A copy is kept for saving the state, while the task receives the caller's map itself.
        this.iessesByServer = new HashMap<>(iessesByServer);
        this.scale = scale;

        scaleUpdateTask = new PointGroupAssignTask(groupId, iessesByServer, scale, this, getActivity());

        scaleUpdateTask.execute();
    }

    @OnClick({R.id.ivMTScaleBbTb})
    public void onScaleBbTbClick() {
        if (selectedPoint != null) {
            // The single BB/TB scale needs both bounds on the main point; otherwise only a toast
            // explains that no scale is available.
            if (selectedPoint.getTb() != null && selectedPoint.getBb() != null) {
                applyScale(PointGroupRepository.BB_TB.buildSelection(selectedPoint, points), PointGroupRepository.BB_TB);
            } else {
                CustomToast.makeCustomText(getActivity(), R.string.multi_no_scale, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.ivMTScaleMinMax})
    public void onScaleMinMaxClick() {
        applyMinMaxScale();
    }

    @OnClick({R.id.ivMTScaleBbTbAll})
    public void onScaleBbTbAllClick() {
        if (selectedPoint != null) {
            applyScale(buildBbTbAllScale(), PointGroupRepository.BB_TB);
        }
    }

    @OnClick({R.id.ivMTScaleMinMaxAll})
    public void onScaleMinMaxAllClick() {
        applyMinMaxAllScale();
    }

    /**
     * Zastosowuje skalę MIN_MAX dla wszystkich punktów na podstawie aktualnie wybranego punktu.
     * @see PointGroupRepository#MIN_MAX_ALL
     */
    public final void applyMinMaxAllScale() {
        if (selectedPoint != null) {
            // The MIN_MAX_ALL selection decides which points are included, while MIN_MAX is passed
            // as the scale to apply.
            applyScale(PointGroupRepository.MIN_MAX_ALL.buildSelection(selectedPoint, points), PointGroupRepository.MIN_MAX);
        }
    }

    /**
     * Zastosowuje skalę minusa maxa dla aktualnie wybranego punktu
     */
    public final void applyMinMaxScale() {
        if (selectedPoint != null) {
            applyScale(PointGroupRepository.MIN_MAX.buildSelection(selectedPoint, points), PointGroupRepository.MIN_MAX);
        }
    }

    private void onPointClick(View itemView) {
        PointTrendInfoDto point = (PointTrendInfoDto) itemView.getTag();

        // Clearing the main point disables every scale button handler until refreshPointColors
        // finds a new main point after reloading. The list is hidden behind the progress bar
        // meanwhile.
        selectedPoint = null;
        setLoadingVisibility(View.VISIBLE, View.GONE);

        // Uruchom Task wysyłający żądanie ustawienia aktualnego punktu jako punktu głównego
        long serverId = point.getServerDto().getId();
        // The server id comes from the point's server, and the iess is passed through
        // stripPlusSuffix before it is sent.
        startMainUpdate(serverId, AppUtils.stripPlusSuffix(point.getIess()), point.getBitPosition());
    }
    
    /**
     * Buduje wybór iessów według serwerów dla skali BB_TB wszystkich punktów. Punkty bez skali
     * BB/TB są usuwane z wyboru, a użytkownik dostaje o nich informację.
     * @return wybór iessów według serwerów
     */
    public final Map<ServerDto, List<String>> buildBbTbAllScale() {
        // The returned map is changed below, so its lists must allow removal.
        Map<ServerDto, List<String>> iessesByServer = PointGroupRepository.BB_TB_ALL.buildSelection(selectedPoint, points);
        List<PointTrendInfoDto> scaledPoints = new ArrayList<>();

        // Example: points A with both bounds and B without tb are both selected under server S.
        // B's iess is removed from S's list and reported, while A stays in the selection.
        for (PointTrendInfoDto point : points) {
            // Jeśli punkt nie ma skali BB/TB, a jego iess jest w wyborze dla jego serwera
            if ((point.getBb() == null || point.getTb() == null)
                    && iessesByServer.containsKey(point.getServerDto())
                    && iessesByServer.get(point.getServerDto()).contains(point.getIess()))
            {
                // Usuń iess z wyboru
                iessesByServer.get(point.getServerDto()).remove(point.getIess());
                scaledPoints.add(point);
            }
        }

        // Jeśli pominięto punkty bez skali
        if (!scaledPoints.isEmpty()) {
            showUpdatedMessage(scaledPoints);
        }

        return iessesByServer;
    }

    @Override
    public void onSuccess() {
        // The success and no-result callbacks only log. Errors also show a toast.
        Logger2.tag(TAG);
        Logger2.debug("Update point trend scale - success");
    }

    @Override
    public void onNoResult() {
        Logger2.tag(TAG);
        Logger2.debug("Change point trend scale - cancelled");
    }

    @Override
    public void onError(Exception ex) {
        Logger2.tag(TAG);
        Logger2.error("Update point trend scale - failed");
        Logger2.exception(ex);
        CustomToast.makeCustomText(getActivity(), R.string.multi_update_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess2() {
        Logger2.tag(TAG);
        Logger2.debug("Change point trend main - success");
    }

    @Override
    public void onTaskStarted() {

    }

    @Override
    public void onNoResult2() {
        Logger2.tag(TAG);
        Logger2.debug("Change point trend main - cancelled");
    }

    @Override
    public void onError2(Exception ex) {
        Logger2.tag(TAG);
        Logger2.error("Error while chaning point trend main");
        Logger2.exception(ex);
        CustomToast.makeCustomText(getActivity(), R.string.multi_update_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart2() {

    }

    /**
     * Loader loading data from database
     */
    public final LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendInfoDto>>> loaderCallbacks
            = new LoaderManager.LoaderCallbacks<LoaderResult<List<PointTrendInfoDto>>>() {

        @SuppressWarnings("unchecked")
        @Override
        public Loader<LoaderResult<List<PointTrendInfoDto>>> onCreateLoader(int id, Bundle args) {
            // The Set-valued map passed to newInstance is read back from the arguments. The cast
            // is unchecked.
            Map<ServerDto, Set<String>> serverDtoSetMap = (Map<ServerDto, Set<String>>) getArguments().getSerializable(IESSES_BY_SERVER_KEY);
            return new ValueLoader(groupId, serverDtoSetMap, TrendType.MUTLI, getActivity());
        }

        @Override
        public void onLoadFinished(Loader<LoaderResult<List<PointTrendInfoDto>>> loader, LoaderResult<List<PointTrendInfoDto>> result) {
            if (result.hasException()) {
                showLoadError(result.getException());
            } else {
                // points must be assigned before refreshPointColors, which iterates over the field
                // rather than the result.
                points = result.getValue();
                notifyActivity(points);
                setLoadingVisibility(View.GONE, View.VISIBLE);
                refreshPointColors();
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResult<List<PointTrendInfoDto>>> loader) {
            // no-op
        }
    };

    /**
     * Przekazuje wczytane punkty do aktywności.
     *
     * @param points punkty do przekazania
     */
    public final void notifyActivity(List<PointTrendInfoDto> points) {
        // Only a MultiTrendActivity host receives the points; other hosts are skipped.
        if (getActivity() instanceof MultiTrendActivity) {
            ((MultiTrendActivity) getActivity()).onPointsInfoLoaded(points);
        }
    }

    public final void showLoadError(Exception ex) {
        Logger2.tag(TAG);
        Logger2.error("Error while downloading data from database");

        Logger2.tag(TAG);
        Logger2.exception(ex);

        CustomToast.makeCustomText(getActivity(), R.string.multi_load_points_exception, Toast.LENGTH_SHORT).show();
    }

    /**
     * Wyświetla wiadomość z informacją o zmianie skali na podstawnie listy punktów
     *
     * @param scaledPoints zeskalowane punkty
     */
    public final void showUpdatedMessage(List<PointTrendInfoDto> scaledPoints) {
        List<String> iesses = new ArrayList<>();

        for (PointTrendInfoDto point : scaledPoints) {
            iesses.add(AppUtils.stripPlusSuffix(point.getIess()));
        }
        String iessesString = AppUtils.joinWithComma(iesses);
        // The iesses go through stripPlusSuffix, are joined by joinWithComma and are inserted into
        // the multi_template_scale_updated format string.
        String message = String.format(getString(R.string.multi_template_scale_updated), iessesString);
        CustomToast.makeCustomToast(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public final void applyScale(Map<ServerDto, List<String>> iessesByServer, PointGroupRepository scaleType) {
        // Starts the task, hides the list and clears the main point, so further scale clicks are
        // ignored until the next refresh.
        startScaleUpdate(iessesByServer, scaleType);
        setLoadingVisibility(View.VISIBLE, View.GONE);
        selectedPoint = null;
    }

    /**
     * Ustawia widoczność paska postępu i listy punktów na podstawie podanych
     * wartości parametrów.
     *
     * @param pbMTVisibility widoczność dla paska postępu
     * @param lvPointsVisibility widoczność dla punktów
     */
    public final void setLoadingVisibility(int pbMTVisibility, int lvPointsVisibility) {
        pbMTColors.setVisibility(pbMTVisibility);
        llMTPointsColors.setVisibility(lvPointsVisibility);
    }

    /**
     * Odświeża kolory punktów na liście wraz z tekstami iessowi serwerów.
     */
    public final void refreshPointColors() {
        // Old rows are removed first so that a reload does not add duplicate rows.
        llMTPointsColors.removeAllViews();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are in pixels: 8 on the left, top and right, and none at the
        // bottom.
        params.setMargins(8, 8, 8, 0);

        // Counters that decide, after the loop, which scale buttons are enabled and selected.
        int missingScales = 0;
        int bbTbScales = 0;
        int minMaxScales = 0;
        PointGroupRepository selectedScale = null;

        for (PointTrendInfoDto point : points) {

            @SuppressLint("InflateParams") View view = View.inflate(getContext(), R.layout.layout_colored_iess_item, null);
            ColoredFunctionView mtColorChooser = (ColoredFunctionView) view.findViewById(R.id.mtColorChooser);

            bindPointView(point, mtColorChooser);

            view.setTag(point);
            // Each row carries its point as the tag, which onPointClick reads back.
            view.setOnClickListener(this::onPointClick);

            if (point.isMain()) {
                selectedPoint = point;
                // główny punkt
                if(PointType.POINT_TYPE_PACKED.equals(point.getPointType())) {
                    tvMTChosenIess.setText(point.getIess());
                } else {
                    tvMTChosenIess.setText(AppUtils.stripPlusSuffix(point.getIess()));
                }
                tvMTChosenIess.setTextColor(point.getColor());
                tvMTChosenIessServer.setText(point.getServerDto().getServerName());
                mtColorChooser.setSelected(true);

                // zapamiętaj aktualnie używaną skalę
                selectedScale = point.getScaleType();
            }

            // Przygotowanie widoczności skal
            if (point.getBb() == null || point.getTb() == null) {
                missingScales++;
            }

            if (PointGroupRepository.BB_TB.equals(point.getScaleType())) {
                bbTbScales++;
            } else if (PointGroupRepository.MIN_MAX.equals(point.getScaleType())) {
                minMaxScales++;
            }

            llMTPointsColors.addView(view, params);
        }

        ivMTScaleBbTb.setSelected(false);
        ivMTScaleMinMax.setSelected(false);
        ivMTScaleBbTbAll.setSelected(false);
        ivMTScaleMinMaxAll.setSelected(false);

        // Jeśli brakuje choć jednej skali
        ivMTScaleBbTb.setEnabled(missingScales < points.size());
        ivMTScaleBbTbAll.setEnabled(missingScales == 0);

        // Order of precedence: every point on BB_TB, then every point on MIN_MAX, and otherwise
        // the button whose view id belongs to the main point's scale.
        if (bbTbScales == points.size()) {
            ivMTScaleBbTbAll.setSelected(true); // Jeśli wszystkie mają BB/TB

        } else if (minMaxScales == points.size()) {
            ivMTScaleMinMaxAll.setSelected(true); // Jeśli wszystkie mają MIN/MAX

        } else if (selectedScale != null) { // Tylko aktualna skala ze skalowanego punktu
            Dialog dialog = getDialog();
            dialog.findViewById(selectedScale.getViewId()).setSelected(true);
        }
    }

    /**
     * Przypisuje styl dla wyświetlania elementów punktu trendowego.
     *
     * @param view wyświetlanajej wartości punktu trendowego
     * @param point punkt trendowy dla którego ma być wyświetlana wartość
     */
    public final void bindPointView(PointTrendInfoDto point, ColoredFunctionView view) {
        boolean hasVal = false;

        // Uzupełnij kolorowanie dla funkcji
        for (PointTrendGroupFunctionDto function : point.getTabularFunctions()) {
            // Functions are identified by AggregationType ordinal. VAL is deferred so that its
            // style is applied after all other functions.
            if (function.getFunction() == AggregationType.VAL.ordinal()) {
                hasVal = true; // Funkcja wartości stosowana jest na końcu
            } else {
                applyFunctionStyle(view, function);
            }
        }

        if (hasVal) {
            // Here hasVal is always true, so applyValueStyle sets only the point's color on the
            // VAL item.
            applyValueStyle(view, point, hasVal);
        }

        // Binary and packed points are shown in value-only mode. Every other point type shows all
        // function items.
        if (PointType.POINT_TYPE_BINARY.equals(point.getPointType()) || PointType.POINT_TYPE_PACKED.equals(point.getPointType())) {
            view.setValOnlyView(true);
        } else {
            view.setValOnlyView(false);
        }
    }

    /**
     * Przypisuje styl wyświetlania wartości punktu
     *
     * @param view wyświetlanajej wartości punktu trendowego
     * @param point punkt trendowy dla którego ma być wyświetlana wartość
     * @param hasVal czy jest wyświetlana wartość w praktyce
     */
    public final void applyValueStyle(ColoredFunctionView view, PointTrendInfoDto point, boolean hasVal) {
        AggregationType valType = AggregationType.VAL;
        view.setItemColor(valType, point.getColor());

        if (!hasVal) {
            view.setItemSelected(valType, true);
        }
    }

    /**
     * Przypisuje styl dla elementu funkcji
     *
     * @param view wyświetlanajej wartości punktu trendowego
     * @param function dane o funkcji
     */
    public final void applyFunctionStyle(ColoredFunctionView view, PointTrendGroupFunctionDto function) {
        // The function id is used as an index into AggregationType.values(), so it must be a valid
        // ordinal; otherwise the array access throws.
        view.setItemColor(AggregationType.values()[function.getFunction()], function.getColor());
    }
}
