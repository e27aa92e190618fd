/*
 * Exercises Main1 under Robolectric against a local document store and storage folder. start
 * writes a JSON collection file and points the Firestore and Storage stubs at it through system
 * properties. It then grants write permission and runs the main looper so that the posted read
 * fills the list. Each test clicks row buttons by view id and checks what follows: toasts,
 * dialogs, files in the Files For VPN folder, started intents or the clipboard. The looper must be
 * idled after each click, because both the document read and the file copy are posted to the main
 * thread, not run at once.
 */
package com.ixmeza.filesforvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Main1Test {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private ActivityController<Main1> controller;
    private Main1 main;
    /**
     * Downloads land here, and open and share look here for a downloaded file.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Files For VPN");

    /** Starts Main1 on one document per name (org.json reads the unquoted JSON); the first expires in 2 days 3 h 30 min, the others expired as long ago. */
    private void start(String... names) throws Exception {
        // With no names this gives {FilesVPN: {}}, an empty collection. The store sorts ids d0,
        // d1, ... as text, so from ten names on, d10 would come before d2 and rows would stop
        // following argument order.
        StringBuilder json = new StringBuilder("{FilesVPN: {");
        for (int i = 0; i < names.length; i++) {
            // 185,400,000 ms is 172,800,000 (two days) plus 10,800,000 (three hours) plus
            // 1,800,000 (thirty minutes), added for the first document and subtracted for the
            // rest.
            json.append(i == 0 ? "d" : ", d").append(i).append(": {name: '").append(names[i]).append("', app: 'App").append(i)
                    .append("', link: 'gs://bucket/").append(names[i]).append("', telegram: 'https://t.me/x',"
                            + " descricao: '<b>Rede</b> livre', usuario: 'user', senha: 'secret', getdata: '")
                    .append(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + (i == 0 ? 1 : -1) * 185_400_000L)))
                    .append("'}");
        }
        File store = temp.newFile("store.json");
        Files.write(store.toPath(), json.append("}}").toString().getBytes("UTF-8"));
        System.setProperty("stubs.firestore", store.getPath());
        System.setProperty("stubs.storage", temp.getRoot().getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(Main1.class).setup();
        main = controller.get();
        // Runs the posted document read, so the rows exist before start returns.
        idle();
    }

    @After
    public void clearSettings() {
        // Without clearing, a later test in the same JVM would read this test's deleted files
        // instead of the stub defaults.
        System.clearProperty("stubs.firestore");
        System.clearProperty("stubs.storage");
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // A child index stands for a row only while every row is laid out; the tests use at most
        // three rows.
        return ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(position);
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
        idle();
    }

    private File downloaded(String name) throws Exception {
        // Puts a file where a finished download would land, so that open and share find it without
        // going through the storage copy.
        return Files.write(new File(folder, name).toPath(), "conf".getBytes("UTF-8")).toFile();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachDocumentsNameWithoutExtensionAndItsApp() throws Exception {
        // Rows drop the extension, whatever its length: Claro.ehi shows Claro, and Tim.ehil shows
        // Tim.
        start("Claro.ehi", "Tim.ehil", "Oi.hc");

        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount());
        String[] shown = {"Claro", "Tim", "Oi"};
        for (int i = 0; i < shown.length; i++) {
            assertEquals(shown[i], text(row(i), R.id.FileName));
            assertEquals("App" + i, text(row(i), R.id.app));
        }
        // The progress bar goes away once the snapshot has been delivered.
        assertEquals(View.GONE, main.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void downloadCopiesTheStoredFileIntoTheFolder() throws Exception {
        start("Claro.ehi");
        Files.write(temp.newFolder("bucket").toPath().resolve("Claro.ehi"), "conf".getBytes("UTF-8"));

        click(0, R.id.imgDownload);
        assertEquals("Claro", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txt_name));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnInternal).performClick();
        idle();

        assertEquals("conf", new String(Files.readAllBytes(new File(folder, "Claro.ehi").toPath()), "UTF-8"));
        assertEquals("Baixando aguarde...", ShadowToast.getTextOfLatestToast());
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.ok).performClick();
        assertFalse(success.isShowing());
    }

    @Test
    public void downloadFailsForAMissingFileOrANameOutsideTheFolder() throws Exception {
        // Neither name has a stored file under the storage folder, so both copies fail; the checks
        // below also confirm that nothing is written inside or beside the folder.
        start("Missing.ehi", "../Escape.ehi");

        for (int i = 0; i < 2; i++) {
            // Resetting makes the check see this row's toast only, not the one from the row
            // before.
            ShadowToast.reset();
            click(i, R.id.imgDownload);
            ShadowDialog.getLatestDialog().findViewById(R.id.btnInternal).performClick();
            idle();
            assertEquals("Falha ao baixar", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(new File(folder, "Missing.ehi").exists());
        assertFalse(new File(folder.getParentFile(), "Escape.ehi").exists());
    }

    @Test
    public void telegramOpensTheLinkAndClosesTheDialog() throws Exception {
        start("Claro.ehi");

        click(0, R.id.imgDownload);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnTelegram).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://t.me/x"), open.getData());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openViewsADownloadedFileWithAnAppThatTakesIt() throws Exception {
        start("Claro.ehi");
        click(0, R.id.imgImporta);
        // Before the file exists, opening only shows a toast.
        assertEquals("Baixe o arquivo primeiro!", ShadowToast.getTextOfLatestToast());

        File file = downloaded("Claro.ehi");
        click(0, R.id.imgImporta);
        // The file now exists, but no installed activity resolves the view intent, so another
        // toast follows.
        assertEquals("Você não tem um app compatível com esse arquivo!!!", ShadowToast.getTextOfLatestToast());

        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/octet-stream");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "injector";
        app.activityInfo.name = "injector.Import";
        // Registers an activity for exactly this action, file URI and octet-stream type;
        // filterEquals then compares action, data, type, component and categories, not extras.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(view, app);
        click(0, R.id.imgImporta);
        assertTrue(view.filterEquals(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void informationShowsTheDescriptionAndTheTimeLeft() throws Exception {
        start("Claro.ehi", "Old.ehi");

        click(0, R.id.imgInformacao);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Rede livre", text(dialog, R.id.textDescricao));
        // A few milliseconds after start, about 185,399,990 ms remain, which reads 2 Dias, 3
        // Horas, 29 Minutos, 59 Segundos; hence 29 or 30 minutes, and " +" allows one or more
        // spaces.
        assertTrue(waitFor(dialog).matches("2 Dias, +3 Horas, +(29|30) Minutos, +\\d+ Segundos"));

        ShadowDialog.getLatestDialog().dismiss();
        // After dismissal the timer must not write the time left again.
        assertEquals("", stopped(dialog));

        click(1, R.id.imgInformacao);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The second document expired two days, three and a half hours ago, so it shows the expiry
        // message.
        assertEquals("Esse arquivo expirou a validade", waitFor(dialog));
        // Destroying Main1 must also stop the timer of a dialog still open.
        controller.destroy();
        assertEquals("", stopped(dialog));
    }

    /** Clears the time left and gives a refresh time to come: none should once the dialog or Main1 is gone. */
    private String stopped(View dialog) throws InterruptedException {
        // Idling, pausing 50 ms and idling again lets a refresh already on its way land before the
        // text is cleared, so only a later refresh could fill it again.
        idle();
        Thread.sleep(50);
        idle();
        ((TextView) dialog.findViewById(R.id.txtData)).setText("");
        // An empty result comes only after waitFor has used its whole wait of about two seconds.
        return waitFor(dialog);
    }

    /** The dialog's timer refreshes the time left from its own thread, through the main thread. */
    private String waitFor(View dialog) throws InterruptedException {
        // Stops at the first text that is not empty; 100 tries of 20 ms bound the wait to about
        // two seconds plus looper work.
        for (int i = 0; i < 100 && text(dialog, R.id.txtData).isEmpty(); i++) {
            Thread.sleep(20);
            idle();
        }
        return text(dialog, R.id.txtData);
    }

    @Test
    public void shareSendsADownloadedFileThroughAChooser() throws Exception {
        start("Claro.ehi");
        click(0, R.id.imgShare);
        // Without the file, share only shows a toast and starts nothing.
        assertEquals("Você deve baixa primeiro o arquivo!", ShadowToast.getTextOfLatestToast());

        File file = downloaded("Claro.ehi");
        click(0, R.id.imgShare);

        // The chooser wraps an ACTION_SEND intent that carries the file URI as EXTRA_STREAM.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share File", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void copyPutsTheUserOrThePasswordOnTheClipboard() throws Exception {
        start("Claro.ehi");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);

        click(0, R.id.copyUsuario);
        // The clipboard receives the document's usuario field as plain text.
        assertEquals("user", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copiado", ShadowToast.getTextOfLatestToast());

        click(0, R.id.copySenha);
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void speedTestStartsOnlyWhenOnline() throws Exception {
        start();
        // Robolectric reports an active network by default, so the first click goes to
        // SpeedActivity.
        main.findViewById(R.id.imgTesteSpeed).performClick();
        assertEquals(SpeedActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A null active network makes Main1 treat the device as offline.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.imgTesteSpeed).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Por Favor, conecte-se a internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        start();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Não only closes the dialog; Sim, below, finishes Main1.
        dialog.findViewById(R.id.btnNao).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSim).performClick();
        assertTrue(main.isFinishing());
    }
}
