/*
 * Lists point names in an alert dialog where each row carries remove, add and select buttons
 * tagged with that row's name. Remove and add forward the name to the host activity through
 * PointsListener and close the dialog. Select starts an AddPointToGroupTask with this dialog as
 * its AddPointListener and keeps the dialog open; each outcome callback logs the result and shows
 * a toast. newInstance packs the points, config id and server into the arguments, onCreate reads
 * them back and obtains the ConnectionController, and onDestroy cancels the task started last.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.base.ConnectionController;
import app.di.AppModule;
import app.core.AppConfig;
import app.error.ConnectionException;
import app.error.LicenseException;
import app.error.WebServiceException;
import logging.Logger2;
import app.model.ServerDto;
import app.points.task.AddPointToGroupTask;
import dashboard.widgets.CustomToast;
import pl.com.tt.android.edsclient.EdsClientApplication;
import pl.com.tt.android.edsclient.R;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog z listą punktów, pozwalający wykonać na każdym z nich jedną
 * z dostępnych akcji
 */
public class PointsDialog extends DialogFragment implements AddPointToGroupTask.AddPointListener {

    static {

        AppConfig.isDeveloperMode();
    }

    /**
     * Filled from the arguments in onCreate and read by onCreateDialog to build the adapter.
     */
    private String[] points;

    private long configId;

    private PointsListener listener;

    private ConnectionController connectionController;

    private ServerDto server;

    /**
     * The toast currently on screen. Every outcome handler cancels it before creating the next
     * one, so the message from a newer result replaces the older one instead of queuing behind it.
     */
    private Toast toast;

    /**
     * The add that is running; cancelled when the dialog goes, so no handler runs on a closed
     * dialog.
     */
    private AddPointToGroupTask addTask;

    /**
     * Metoda convert z Listy do obiektu typu StringArray.
     *
     * @param list Lista, którą zmienić na obiekt typu StringArray.
     * @return Zwraca obiekt StringArray.
     */
    public static String[] toStringArray(List<String> list) {

        // Copies the items in iteration order; an empty list gives an empty array.
        String[] strings = new String[list.size()];

        int i = 0;

        for (String s : list) {

            strings[i] = s;

            i++;
        }

        return strings;
    }

    /**
     * The clicked view's tag holds the row's point name, set in PointAdapter.bindRow.
     */
    private View.OnClickListener pointActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String pointName = (String) v.getTag();

            getListener(PointsDialog.this).onPointRemoved(pointName);

            dismiss();
        }
    };

    /**
     * Calls the activity's PointsListener.onPointAdded, not this dialog's onPointAdded, which is
     * the task callback of the same name.
     */
    private View.OnClickListener groupActionListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            String groupName = (String) v.getTag();

            getListener(PointsDialog.this).onPointAdded(groupName);

            dismiss();
        }
    };

    /**
     * Unlike the two listeners above, this one does not dismiss the dialog, which stays open to
     * show the task's outcome.
     */
    private View.OnClickListener itemClickListener = (view) -> submitPoint(view);

    /**
     * Uruchamia zadanie dodające wybrany punkt do grupy.
     *
     * @param view przycisk, którego tag zawiera nazwę punktu
     */
    private void submitPoint(View view) {

        final String pointName = (String) view.getTag();

        // This dialog is passed as the listener, so while it is open every outcome ends in one of
        // the handlers below.
        final AddPointToGroupTask task = new AddPointToGroupTask(

                getContext(), this.connectionController, this.configId, this.server, pointName, this
        );

        // Only the latest task is kept: each submit replaces this reference, and onDestroy cancels
        // the one it holds.
        addTask = task;

        task.execute();
    }

    /**
     * Metoda newInstance jako parametry przyjmuje id konfiguracji, serwer
     * oraz listę punktów. Tworzy ona nowy obiekt typu modalnego, który
     * wykorzystany jest do wyświetlania nazw punktów.
     */
    public static PointsDialog newInstance(long configId, ServerDto server, List<String> points) {

        // A null list is refused here, because toStringArray and the adapter built in
        // onCreateDialog both need one.
        if (points == null) {

            throw new IllegalArgumentException("Lista punktów nie może być nullem");
        }

        PointsDialog dialog = new PointsDialog();

        Bundle bundle = new Bundle();

        bundle.putStringArray("points_key", toStringArray(points));

        bundle.putLong("config_id_key", configId);

        bundle.putSerializable("server_key", server);

        dialog.setArguments(bundle);

        dialog.setCancelable(true);

        return dialog;
    }

    @Override
    public void onFailure(Exception e) {

        Logger2.tag("PointsDialogFragment");

        Logger2.error("Error while adding point to group");

        Logger2.tag("PointsDialogFragment");

        Logger2.exception(e);

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomText(

                getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT
        );

        toast.show();
    }

    @Override
    public void onApiError(ConnectionException e) {

        Logger2.tag("PointsDialogFragment");

        Logger2.error("onConnectionError");

        Logger2.tag("PointsDialogFragment");

        Logger2.exception(e);

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        // A SocketTimeoutException wrapped in the ConnectionException gets its own timeout
        // message; every other cause falls back to the generic error.
        if (e.getCause() instanceof SocketTimeoutException) {

            toast = CustomToast.makeCustomText(

                    getActivity(), R.string.server_timeout, Toast.LENGTH_SHORT
            );

        } else {

            toast = CustomToast.makeCustomText(

                    getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT
            );
        }

        toast.show();
    }

    @Override
    public void onPointAdded(String pointName) {

        Logger2.tag("PointsDialogFragment");

        Logger2.debug("Adding %s to group - success", pointName);

        // The resource string is used as a format whose argument is the point name.
        String message = String.format(

                getString(R.string.point_has_been_added_to_group), pointName
        );

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomToast(getActivity(), message, Toast.LENGTH_SHORT);

        toast.show();
    }

    @Override
    public void onPointExists() {

        Logger2.tag("PointsDialogFragment");

        Logger2.debug("Adding point to group failed, point already added");

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomText(

                getActivity(), R.string.point_already_added_to_group, Toast.LENGTH_SHORT
        );

        toast.show();
    }

    @Override
    public void onPointNotFound() {

        Logger2.tag("PointsDialogFragment");

        Logger2.debug("Adding point to group failed - point not found");

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomText(

                getActivity(), R.string.point_does_not_exist, Toast.LENGTH_SHORT
        );

        toast.show();
    }

    @Override
    public void onTimeoutError(WebServiceException e) {

        Logger2.tag("PointsDialogFragment");

        Logger2.error("onWebServiceException");

        Logger2.tag("PointsDialogFragment");

        Logger2.exception(e);

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomText(

                getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT
        );

        toast.show();
    }

    @Override
    public void onNoResult() {

        // A result that produced nothing is only logged, and no toast is shown.
        Logger2.tag("PointsDialogFragment");

        Logger2.debug("Adding point to group - cancelled");
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        try {

            // The host activity must implement PointsListener, or attaching throws a
            // ClassCastException.
            this.listener = (PointsListener) context;

        } catch (ClassCastException e) {

            throw new ClassCastException("Aktywność powinna implementować interfejs OnPointsListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.points = getArguments().getStringArray("points_key");

        this.configId = getArguments().getLong("config_id_key");

        this.server = (ServerDto) getArguments().getSerializable("server_key");

        // The logged-in session that the add asks for the server's token.
        this.connectionController = AppModule.connectionController(EdsClientApplication.appComponent);
    }

    @Override
    public void onDestroy() {

        // addTask stays null until a point is submitted, so this check skips cancelling when no
        // add was started.
        if (addTask != null) {

            addTask.cancel(true);
        }

        super.onDestroy();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getContext(), R.layout.point_filter_dialog_view, null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.points_dialog_title);

        builder.setView(view);

        // The adapter's click listener is null because rows react only through their buttons,
        // which are wired in PointAdapter.bindRow.
        builder.setAdapter(

                new PointAdapter(

                        getActivity(), R.layout.point_dialog_item, Arrays.asList(points)

                ), null
        );

        final Dialog dialog = builder.create();

        // Touching outside also closes the dialog, in line with setCancelable(true) set in
        // newInstance.
        dialog.setCanceledOnTouchOutside(true);

        return dialog;
    }

    @Override
    public void onIoError(LicenseException e) {

        Logger2.tag("PointsDialogFragment");

        Logger2.error("onLicenseException");

        Logger2.tag("PointsDialogFragment");

        Logger2.exception(e);

        if (toast != null) {

            toast.cancel();

            toast = null;
        }

        toast = CustomToast.makeCustomText(

                getActivity(), R.string.unknown_error, Toast.LENGTH_SHORT
        );

        toast.show();
    }

    /**
     * Nothing is shown when an add starts; only its outcome produces a toast.
     */
    @Override
    public void onAddPointStarted() {
    }

    /**
     * Interfejs OnPointsListener pozwala na poinformowanie aktywności o obranej
     * nazwie punktu.
     */
    public interface PointsListener {

        void onPointAdded(String pointName);

        void onPointRemoved(String pointName);
    }

    /**
     * Klasa PointAdapter pozwala na wprowadenie pojawiających się punktów
     * z serwera do listy punktów w dialogu kierowane tutaj w celu wybrania
     * punktów do podglądu danych.
     */
    class PointAdapter extends BaseAdapter {

        /**
         * Backed by Arrays.asList(points), so the rows follow the order of the arguments' array.
         */
        private List<String> items;

        private int layoutRes;

        private LayoutInflater inflater;

        PointAdapter(Context context, int layoutRes, List<String> items) {

            this.inflater = LayoutInflater.from(context);

            this.layoutRes = layoutRes;

            this.items = items;
        }

        @Override
        public String getItem(int position) {

            return items.get(position);
        }

        /**
         * All three buttons get the same point name as their tag, which the click listeners read
         * back. Binding runs on every getView call, so a recycled row never keeps an old name.
         */
        private void bindRow(View convertView, String obj) {

            TextView label = (TextView) convertView.findViewById(R.id.point_name_tv);

            label.setText(obj);

            ImageButton removeButton = (ImageButton) convertView.findViewById(R.id.point_name_remove_button);

            removeButton.setTag(obj);

            removeButton.setOnClickListener(getPointActionListener(PointsDialog.this));

            ImageButton addButton = (ImageButton) convertView.findViewById(R.id.point_name_add_button);

            addButton.setTag(obj);

            addButton.setOnClickListener(getGroupActionListener(PointsDialog.this));

            ImageButton selectButton = (ImageButton) convertView.findViewById(R.id.point_select_button);

            selectButton.setTag(obj);

            selectButton.setOnClickListener(getItemClickListener(PointsDialog.this));
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public long getItemId(int position) {

            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A row is inflated only when no recycled view is offered; otherwise the old view is
            // rebound.
            if (convertView == null) {

                convertView = inflater.inflate(layoutRes, null);
            }

            // bind widoków z wiersza
            bindRow(convertView, items.get(position));

            return convertView;
        }
    }

    /**
     * These static accessors let the inner adapter reach the dialog's listener fields.
     */
    private static View.OnClickListener getGroupActionListener(PointsDialog dialog) {

        return dialog.groupActionListener;
    }

    private static PointsListener getListener(PointsDialog dialog) {

        return dialog.listener;
    }

    private static View.OnClickListener getItemClickListener(PointsDialog dialog) {

        return dialog.itemClickListener;
    }

    private static View.OnClickListener getPointActionListener(PointsDialog dialog) {

        return dialog.pointActionListener;
    }
}
