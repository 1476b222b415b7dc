package fragments;

import androidx.fragment.app.Fragment;

/**
 * The logging console's page of logs, hosted by LoggingConsoleActivity.
 */
public class LogsFragment extends Fragment {
}
