/*
 * Shows a progress dialog while a TableUpdateLoader works on a set of tables, each paired with its
 * content uri, and reports success or failure to the host activity. newInstance takes names and
 * uris as one flat varargs array of alternating entries, and onCreateLoader splits it back into
 * two parallel arrays. The loader starts in onActivityCreated, onLoadFinished routes its result to
 * DeleteTablesListener, and the dialog is then closed by posting a Handler message rather than by
 * calling dismiss directly.
 */
package app.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.loaders.LoaderResult;
import app.loaders.TableUpdateLoader;

public class DeleteTablesDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<LoaderResult<Void>> {

    private static final String TABLES_NAME_KEY = "TABLES_NAME_KEY";

    private static final String CANCELABLE_KEY = "CANCELABLE_KEY";

    private static final String MSG_ID_KEY = "MSG_ID_KEY";

    private static final String TITLE_ID_KEY = "TITLE_ID_KEY";

    /**
     * dismiss runs a fragment transaction, which must not be started from inside onLoadFinished,
     * so it is posted here and runs afterward. A Handler built without a Looper uses the creating
     * thread's Looper.
     */
    public Handler dismissHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }

    };

    public DeleteTablesListener listener;

    /**
     * tables must have an even, non-zero length; for example, four entries make two name and uri
     * pairs.
     */
    public static DeleteTablesDialogFragment newInstance(@StringRes int msgId,
                                                         @StringRes int titleId,
                                                         boolean cancelable,
                                                         String... tables) {

        if (tables.length % 2 != 0) {
            throw new IllegalArgumentException("Liczba tabel i odpowiadającym im uri musi być równa!");
        }

        if (tables.length == 0) {
            throw new IllegalArgumentException("Musisz podać przynajmniej jedną tabelę do usunięcia!");
        }

        DeleteTablesDialogFragment fragment = new DeleteTablesDialogFragment();
        Bundle args = new Bundle();

        args.putInt(MSG_ID_KEY, msgId);
        args.putInt(TITLE_ID_KEY, titleId);
        args.putBoolean(CANCELABLE_KEY, cancelable);
        args.putStringArray(TABLES_NAME_KEY, tables);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id after recreation instead of starting
        // the work again.
        getLoaderManager().initLoader(32, null, this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            listener = (DeleteTablesListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("Aktywność musi implementować DeleteTableListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean cancelable = getArguments().getBoolean(CANCELABLE_KEY);
        String title = getString(getArguments().getInt(TITLE_ID_KEY));
        String message = getString(getArguments().getInt(MSG_ID_KEY));

        // The cancelable flag from the arguments decides whether the user can close the spinner
        // before the loader finishes.
        return ProgressDialog.show(getActivity(), title, message, true, cancelable);
    }

    /**
     * With entries A, uA, B and uB, the loop yields tables {A, B} and uris {parse(uA), parse(uB)}.
     * uriIndex advances only after a uri, which keeps both arrays aligned.
     */
    @Override
    public Loader<LoaderResult<Void>> onCreateLoader(int id, Bundle args) {
        String[] tablesArray = getArguments().getStringArray(TABLES_NAME_KEY);
        Uri[] uris = new Uri[tablesArray.length / 2];
        String[] tables = new String[tablesArray.length / 2];
        int uriIndex = 0;

        // Entries alternate: table name, then its uri
        for (int i = 0; i < tablesArray.length; i++) {
            if (i % 2 == 0) {
                tables[uriIndex] = tablesArray[i];
            } else {
                uris[uriIndex] = Uri.parse(tablesArray[i]);
                uriIndex++;
            }
        }

        return new TableUpdateLoader(tables, uris, getActivity());
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<Void>> loader) {
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<Void>> loader, LoaderResult<Void> result) {
        // Exactly one listener method is called per result, and the dismissal is queued afterward
        // either way.
        if (result.hasException()) {
            listener.onTablesDeleteFailed(result.getException());
        } else {
            listener.onTablesDeleteFinished();
        }

        dismissHandler.sendEmptyMessage(0);
    }

    public interface DeleteTablesListener {

        void onTablesDeleteFinished();

        void onTablesDeleteFailed(Exception exception);

    }

}
