/*
 * Downloads a .zip archive from a server and unpacks it into private app storage, reporting
 * progress to an optional Handler. loadInBackground first obtains and verifies a session token
 * through loadWithRequest and copies any errors into its own result. It then downloads into the
 * public Downloads directory, deletes old private files of the archive's kind and unpacks:
 * graphics_ archives are fully extracted after resetDatabase, others only for the names from
 * AppUtils.defaultOptionNames. The downloaded archive is deleted at the end, and the result
 * carries the file name or the exception.
 */
package app.loaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import app.base.ConnectionController;
import app.eds.provider.ProviderClients;
import logging.Logger2;
import app.model.ServerDto;
import app.report.AppUtils;
import app.report.CurrentAccount;
import app.sync2.TaskResult;

/**
 * Loader ściągający i dekompresujący archiwa.
 */
public class DownloadUnzipLoader extends AbstractLoader<TaskResult<String>> {

    /**
     * Inserted by buildUrl directly after the port with no separator before it, and followed by a
     * slash and the file name.
     */
    public String apiPath;
    public String fileName;
    public String authString;       // token sesji uzyskany przed pobieraniem
    public ServerDto server;
    public Handler progressHandler;
    /**
     * Set when the server gives no content length; it is sent with every later progress message
     * under HIDE_PROGRESS_KEY.
     */
    public boolean hideProgress = false;

    public DownloadUnzipLoader(Context context, ConnectionController loginConfiguration, ServerDto server, String apiPath, String toDownload) {
        super(context, loginConfiguration);
        // Only names ending in .zip are accepted, with a case-sensitive check, so data.ZIP is
        // rejected; null is rejected too, which lets later code use fileName without a null check.
        if (toDownload == null || !toDownload.endsWith(".zip")) {
            throw new IllegalArgumentException("Async task służy do pobierania zip'ów. Podany plik " + toDownload + " nie posiada danego rozszerzenia.");
        }
        this.apiPath = apiPath;
        this.fileName = toDownload;
        this.server = server;
    }

    public void cancel() {
        // Requests cancellation; downloadFile checks isLoadInBackgroundCanceled after each read
        // and stops with OperationCanceledException.
        cancelLoadInBackground();
    }

    /**
     * Usuwa stare pliki o rozszerzeniu odpowiadającym rodzajowi archiwum
     */
    public final void deleteOldFiles() {
        // The extension follows from the archive name's prefix: graphics_ archives replace .png
        // files and model_ archives replace .json files. Any other name leaves ext null, so
        // nothing is deleted.
        String ext = null;
        if (fileName.startsWith("graphics_")) {
            ext = ".png";
        } else if (fileName.startsWith("model_")) {
            ext = ".json";
        }

        String[] files = getContext().fileList();
        for (String name : files) {
            if (ext != null && name.endsWith(ext)) {
                getContext().deleteFile(name);
            }
        }
    }

    /**
     * Tworzy katalogi, jeśli nie istnieją
     */
    public final void ensureDirectory(String name) {
        File wallets = new File(name);
        if (!wallets.exists()) {
            // mkdirs also creates any missing parent directories.
            wallets.mkdirs();
        }
    }

    public final void downloadFile() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        URL url = new URL(buildUrl());
        // The connection type follows the server's https flag, the same flag buildUrl uses to
        // choose the scheme.
        CurrentAccount protocol = server.isUseHttps() ? CurrentAccount.HTTPS : CurrentAccount.HTTP;
        HttpURLConnection connection = protocol.openConnection(url, getContext());

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // HttpURLConnection reports -1 when the length is unknown; in that case no percentage
            // is computed and hideProgress is set.
            int fileLength = connection.getContentLength();
            if (fileLength <= 0) {
                hideProgress = true;
            }

            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new FileOutputStream(getTargetFile());
            byte data[] = new byte[8192];
            long total = 0;
            int count;
            while ((count = inputStream.read(data)) != -1) {
                // On cancellation the exception leaves through the finally block, which still
                // closes both streams and disconnects before loadInBackground stores it.
                if (isLoadInBackgroundCanceled()) {
                    throw new OperationCanceledException();
                }
                total += count;
                outputStream.write(data, 0, count);
                // pobieranie zajmuje 96% postępu, reszta przypada na rozpakowanie
                if (fileLength > 0) {
                    // Example: 3000 of 10000 bytes gives 3000*96/10000 = 28. Because total is a
                    // long, the product does not overflow an int on large files before the
                    // division.
                    publishProgress((int) ((total * 96) / fileLength));
                }
            }
        } finally {
            // The output is flushed and closed before the input, and close failures are only
            // logged so they do not replace an exception thrown by the read loop.
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.error("Error while closing output stream");
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.logException(e);
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.error("Error while closing input stream");
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.logException(e);
            }

            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Dostarcza adres URL
     *
     * @return adres pliku do pobrania
     */
    public final String buildUrl() {
        String protocol = server.isUseHttps() ? "https://" : "http://";
        return protocol + server.getAddress() + ":" + server.getPort() + apiPath + "/" + fileName + "?authString=" + authString;
    }

    /**
     * Przygotowuje ścieżkę pliku docelowego
     *
     * @return absolutna ścieżka pliku w Downloads
     */
    public final String getTargetFile() {
        // The archive lives in the shared Downloads directory under its own name; mkdirs makes
        // sure the directory exists before FileOutputStream opens the path.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        return downloads.getAbsolutePath() + "/" + fileName;
    }

    /**
     * Sprawdza, czy wynik nie zawiera błędów; jeśli zawiera, przepisuje je do odpowiedzi
     *
     * @return true, jeśli wynik nie zawiera błędów
     */
    public boolean checkResult(TaskResult<?> response, TaskResult<String> taskResult) {
        // All four error fields are copied, not only the first one set, so the caller's result
        // reflects every failure the session step recorded.
        if (!taskResult.isSuccess()) {
            response.setException(taskResult.getException());
            response.setApiError(taskResult.getApiError());
            response.setTimeoutError(taskResult.getTimeoutError());
            response.setIoError(taskResult.getIoError());
            return false;
        } else {
            return true;
        }
    }

    @Override
    public TaskResult<String> loadInBackground() {
        TaskResult<String> result = new TaskResult<>();
        try {
            // Any exception, including a cancelled download, ends in the catch and is stored on
            // result; nothing is thrown out of loadInBackground.
            TaskResult<String> sessionResult = loadWithRequest(server);
            if (checkResult(result, sessionResult)) {
                authString = sessionResult.getResult();

                File file = new File(getTargetFile());
                // Removes any archive left by an earlier run before the new download starts.
                file.delete();
                downloadFile();
                // Old private files are deleted only after downloadFile returned normally, so a
                // failed download keeps the previous files.
                deleteOldFiles();

                // 97 follows the 0 to 96 range used by the download and marks the start of
                // unpacking.
                publishProgress(97);

                // graphics_ archives run resetDatabase and then extract every entry; any other
                // archive extracts only the names listed by AppUtils.defaultOptionNames.
                if (fileName.startsWith("graphics_")) {
                    resetDatabase();
                    unzipAll();
                } else {
                    unzipSelected();
                }

                // Ukończ proces
                publishProgress(100);
                // Reached only after extraction succeeded; when an exception is thrown earlier,
                // the archive stays in Downloads until the next load deletes it.
                file.delete();

                result.setResult(fileName);
            }
        } catch (Exception e) {
            result.setException(e);
        }
        // AbstractLoader.deliverResult caches the value in result, which onStartLoading redelivers
        // later.
        deliverResult(result);
        return result;
    }

    public final void publishProgress(int progress) {
        // Without a handler, progress is not reported; setHandler can swap the handler, and later
        // updates go to the new one.
        if (progressHandler == null) {
            return;
        }
        Bundle value = new Bundle();
        value.putInt("progress_update_key", progress);
        value.putBoolean("HIDE_PROGRESS_KEY", hideProgress);
        // Each update is a fresh Message with no what code, carrying the percentage under
        // progress_update_key together with the hideProgress flag.
        Message message = new Message();
        message.setData(value);
        progressHandler.sendMessage(message);
    }

    public final void resetDatabase() {
        ProviderClients providers = null;
        try {
            // Clients are released in finally even when deleteOlderThan throws; the exception
            // still propagates to loadInBackground.
            providers = new ProviderClients(getContext());
            providers.getModelProvider().deleteOlderThan(null);
        } finally {
            if (providers != null) {
                providers.releaseClients();
            }
        }
    }

    @Override
    public void releaseResult(TaskResult<String> data) {

    }

    public void setHandler(Handler handler) {
        progressHandler = handler;
    }

    @Override
    public void onStartLoading() {
        // Only redelivers a cached result and never forces a load, so loading must be started
        // explicitly, for example with forceLoad.
        if (result != null) {
            this.deliverResult(result);
        }
    }

    public void unzipAll() throws IOException {

        // Rozpakowuję archiwum do katalogu plików aplikacji
        String filesDirectory = getContext().getCacheDir().getAbsolutePath();
        // The archive is read sequentially as a stream, so entries are handled in the order they
        // appear in the file.
        FileInputStream fis = new FileInputStream(getTargetFile());
        ZipInputStream zis = new ZipInputStream(fis);

        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    // Directory entries are checked by canonical path to stay inside the cache
                    // directory before being created; one that escapes aborts the whole extraction
                    // with an IOException.
                    String directoryPath = filesDirectory + entry.getName();
                    if (!isWithinDirectory(filesDirectory, directoryPath)) {
                        throw new IOException("Invalid zip entry: " + entry.getName());
                    }
                    ensureDirectory(directoryPath);
                } else {
                    // MODE_PRIVATE overwrites any private app file with the same name. An entry inside
                    // a folder is written under its own file name, which is where the readers look.
                    FileOutputStream fos = getContext().openFileOutput(new File(entry.getName()).getName(), Context.MODE_PRIVATE);
                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                    try {
                        // closeEntry moves the stream past this entry before the next getNextEntry
                        // call; failures while closing are only logged and extraction continues.
                        zis.closeEntry();
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Logger2.tag("DownloadAndUnzipAsync");
                        Logger2.error("Error while closing output stream");
                        Logger2.tag("DownloadAndUnzipAsync");
                        Logger2.logException(e);
                    }
                }
            }
        } finally {
            try {
                zis.close();
            } catch (IOException e) {
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.error("Error while closing input stream");
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.logException(e);
            }
        }
    }

    /**
     * Canonical paths resolve .. segments and symbolic links. Example: base /c and path
     * /c/a/../../d become /c and /d, so the check returns false.
     */
    private static boolean isWithinDirectory(String baseDirectory, String path) throws IOException {
        String basePath = new File(baseDirectory).getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        return targetPath.startsWith(basePath);
    }

    public final void unzipSelected() throws IOException {
        ZipFile zipFile = null;

        try {
            // Each listed name found in the archive overwrites the private app file of the same
            // name; names missing from the archive are skipped.
            String[] entries = AppUtils.defaultOptionNames();
            zipFile = new ZipFile(getTargetFile());

            ZipEntry entry;
            byte[] buffer = new byte[8192];

            // The loop variable shadows the fileName field, so inside the loop it is the entry
            // name, not the archive name.
            for (String fileName : entries) {
                entry = zipFile.getEntry(fileName);
                if (entry == null) {
                    continue;
                }
                InputStream inputStream = zipFile.getInputStream(entry);
                FileOutputStream fos = getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
                int len;
                while ((len = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    Logger2.tag("DownloadAndUnzipAsync");
                    Logger2.error("Error while closing output stream");
                    Logger2.tag("DownloadAndUnzipAsync");
                    Logger2.logException(e);
                }

                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.tag("DownloadAndUnzipAsync");
                    Logger2.error("Error while closing input stream");
                    Logger2.tag("DownloadAndUnzipAsync");
                    Logger2.logException(e);
                }
            }

        } finally {
            try {
                // ZipFile is closed even when copying an entry fails; the IOException from the
                // copy still reaches loadInBackground.
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.error("Error while closing input stream");
                Logger2.tag("DownloadAndUnzipAsync");
                Logger2.logException(e);
            }
        }
    }
}
