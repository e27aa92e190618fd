/*
 * Shows the documents of the Firestore collection FilesVPN as a live list, one row per file. From
 * each row the user can download the file from Firebase Storage into a Files For VPN folder on
 * external storage, open or share the downloaded copy, copy its user and password to the
 * clipboard, and watch a per-second countdown to its expiry date. onCreate builds a
 * FirestoreRecyclerAdapter whose onBindViewHolder wires each row's buttons to closures over that
 * row's FilesModel, and onStart and onStop switch the adapter's listening on and off. Every local
 * path is built from the external storage directory plus the model's name and is checked with
 * isInsideFolder before use. Back presses go through a confirmation dialog that shows an ad before
 * finishing every activity in the task.
 */
package com.ixmeza.filesforvpn;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.firestore.FirestoreRecyclerAdapter;
import com.firebase.ui.firestore.FirestoreRecyclerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Main1 extends AppCompatActivity implements MainInterface    {


    private RecyclerView mFireStoreList;
    private FirebaseFirestore firebaseFirestore;
    /**
     * Raw-typed adapter created in onCreate; it must exist before onStart runs, since onStart and
     * onStop call startListening and stopListening on it.
     */
    private FirestoreRecyclerAdapter adapter;
    /**
     * One Timer is shared by every information dialog; each tap schedules another task on it, which
     * is cancelled when its dialog closes. The Timer is cancelled when Main1 is destroyed.
     */
    private Timer timer = new Timer();
    /**
     * Holds the task scheduled by the latest tap on an information button; each dialog's dismiss
     * listener reads this field at the moment the dialog closes.
     */
    private TimerTask setTime;
    /**
     * Replaced and then read by each timer tick, so it holds the time of the current tick.
     */
    private  Calendar setDate = Calendar.getInstance();
    private  ProgressBar progressBar;
    private TextView TextData, TextTexDescricao, valid;
    private LinearLayout mImportar, mExcluir;
    private Button aceitaTermos,btnSimDialog,btnNaoDialog;
    private SharedPreferences termos;
    private ImageView mSpeedTeste;
    private BottomAppBar appButtonBar;
    private TextView linkWeb;
    private FloatingActionButton upload;
    FirebaseStorage firebaseStorage1;
    StorageReference storageReference;
    /**
     * Lets the anonymous listeners below pass the activity to toasts and dialogs, where this would
     * be the listener itself.
     */
    private Context context = this;
     static AppCompatActivity currentActivity;
    private FirebaseStorage firebaseStorage = FirebaseStorage.getInstance();
    private StorageReference vpn = firebaseStorage.getReference("Files");

    /**
     * Countdown pieces written by each timer tick and read right after to build the displayed
     * text; the same fields serve every information dialog.
     */
    String dia = "", hora = "", minutos = "", segundos = "";
    StorageReference ref;
    /**
     * Current time and the model's expiry value as dd/MM/yyyy HH:mm:ss strings; each tick parses
     * both back with one format.
     */
    String start = "", stop = "";
    /**
     * Dados holds the local target path of the most recent internal download.
     */
    String VpnName = "", Dados = "", link = "", nameFile = "";
    private LinearLayout mShare;
    String Copy = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the ad SDK that showDialog later uses to show an ad on exit.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.activity_main);
        progressBar = findViewById(R.id.progressBar);
        mSpeedTeste = findViewById(R.id.imgTesteSpeed);
        // The speed test opens only when isOnline reports a network; otherwise a toast asks the
        // user to connect.
        mSpeedTeste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    btnOpenActivity(v);
                } else {
                    Toast.makeText(context, "Por Favor, conecte-se a internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.detectAll().penaltyLog().build());
        // Creates the download folder now, but only if storage permission was already granted;
        // downloads and all folder checks below use this folder.
        initialize();
        firebaseFirestore = FirebaseFirestore.getInstance();
        mFireStoreList = findViewById(R.id.recyclerView);
        termos = getSharedPreferences("termos", MODE_PRIVATE);


        // The whole FilesVPN collection, unfiltered and unsorted, is the query; each document is
        // converted to a FilesModel by Firestore's object mapping.
        CollectionReference query = firebaseFirestore.collection("FilesVPN");
        FirestoreRecyclerOptions<FilesModel> options = new FirestoreRecyclerOptions.Builder<FilesModel>()
                .setQuery(query, FilesModel.class)
                .build();

        // Rows are recycled, so onBindViewHolder resets every listener and text on each bind; each
        // listener captures the holder and model of that bind.
        adapter = new FirestoreRecyclerAdapter<FilesModel, ProductsViewHolder>(options) {
            @NonNull
            @Override
            public ProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_itens, parent, false);
                return new ProductsViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull final ProductsViewHolder holder, final int position, @NonNull final FilesModel model) {
                holder.FileApp.setText(model.getApp());

                holder.mDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lets the user choose between saving the file locally and opening the
                        // model's Telegram link.
                        final AlertDialog dialog = new AlertDialog.Builder(Main1.this).create();
                        final View dialogView = getLayoutInflater().inflate(R.layout.opcao_download, null);
                        dialog.setView(dialogView);
                        final TextView btnInternal, btnTelegram;
                        TextView txt_name;
                        btnInternal = dialogView.findViewById(R.id.btnInternal);
                        btnTelegram = dialogView.findViewById(R.id.btnTelegram);
                        txt_name = dialogView.findViewById(R.id.txt_name);
                        txt_name.setText(holder.FileName.getText().toString());

                        btnInternal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The choice dialog closes first, so the toasts and success dialog
                                // that follow appear over the list.
                                dialog.dismiss();
                                // Target is external storage, then /Files For VPN/, then / and the
                                // name; a name such as ../x would resolve outside the folder, and
                                // the check below then shows a failure toast before any download
                                // starts.
                                Dados = FileUtil.getExternalStorageDir().concat("/Files For VPN/").concat("/".concat(model.getName()));
                                if (!isInsideFolder(new File(FileUtil.getExternalStorageDir().concat("/Files For VPN/")), new File(Dados))) {
                                    Toast.makeText(context, "Falha ao baixar", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Resolves the Storage reference from the stored link and writes
                                // the object straight into the target file; success shows a
                                // dialog, failure a toast, and each progress event another toast.
                                firebaseStorage.getReferenceFromUrl(model.getLink())
                                        .getFile(new File(Dados))
                                        .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                            @Override
                                            public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {

                                                final Dialog successDialog = new Dialog(context);
                                                successDialog.setContentView(R.layout.down_success);
                                                Button okLayout = successDialog.findViewById(R.id.ok);
                                                okLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        successDialog.dismiss();
                                                    }
                                                });
                                                successDialog.show();
                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {

                                        Toast.makeText(context, "Falha ao baixar", Toast.LENGTH_SHORT).show();
                                    }
                                }).addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                        Toast.makeText(Main1.this, "Baixando aguarde...", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });

                        btnTelegram.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the model's Telegram link in whatever app handles that
                                // URI, then closes the choice dialog.
                                Intent open = new Intent();
                                open.setAction(Intent.ACTION_VIEW);
                                open.setData(Uri.parse(model.getTelegram()));
                                startActivity(open);
                                dialog.dismiss();
                            }
                        });


                        dialog.show();
                    }
                });


                // The spinner is hidden only here, so it stays visible until at least one document
                // of the collection has been bound to a row.
                progressBar.setVisibility(View.GONE);
                holder.mImport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Import goes ahead only when the file exists in the download folder and
                        // its canonical path stays inside that folder; the same path string is
                        // rebuilt three times.
                        if (FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/Files For VPN/").concat("/".concat(model.getName())))
                                && isInsideFolder(new File(FileUtil.getExternalStorageDir().concat("/Files For VPN/")), new File(FileUtil.getExternalStorageDir().concat("/Files For VPN/").concat("/".concat(model.getName()))))) {

                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(new File(FileUtil.getExternalStorageDir().concat("/Files For VPN/").concat("/".concat(model.getName())))), "application/octet-stream");
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "Você não tem um app compatível com esse arquivo!!!", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(context, "Baixe o arquivo primeiro!", Toast.LENGTH_SHORT).show();
                        }


                    }
                });


                holder.mInfomacao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final AlertDialog dialog = new AlertDialog.Builder(Main1.this).create();
                        View dialogView = getLayoutInflater().inflate(R.layout.dialog_descricao, null);
                        dialog.setView(dialogView);
                        final TextView txtData;
                        final TextView txtDescricao;

                        txtData = dialogView.findViewById(R.id.txtData);

                        txtDescricao = dialogView.findViewById(R.id.textDescricao);
                        // The description is stored as HTML and rendered into styled text.
                        txtDescricao.setText(Html.fromHtml(model.getDescricao()));

                        // Refreshes the remaining validity time once per second
                        setTime = new TimerTask() {
                            @Override
                            public void run() {
                                // Timer ticks run on the Timer's background thread, so the views
                                // are only touched inside runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setDate = Calendar.getInstance();
                                        // The current time is formatted to whole seconds so it
                                        // parses with the same pattern as the expiry value;
                                        // milliseconds are dropped.
                                        start = new SimpleDateFormat("dd/MM/yyyy").format(setDate.getTime()).concat(" ".concat(new SimpleDateFormat("HH:mm:ss").format(setDate.getTime())));
                                        // The expiry value's toString must match dd/MM/yyyy
                                        // HH:mm:ss; if parsing throws, the catch leaves the
                                        // previous tick's pieces in the fields.
                                        stop = model.getGetdata().toString();
                                        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");


                                        try {
                                            Date dataComeco = format.parse(start);
                                            // l is the milliseconds left until expiry. For l =
                                            // 90061000 the lines below give 1 second, 1 minute, 1
                                            // hour and 1 day. Long division truncates toward zero,
                                            // so once expiry is a second or more in the past some
                                            // piece is negative; l = -5000 gives -5 seconds.
                                            long l = format.parse(stop).getTime() - dataComeco.getTime();
                                            long seg = (l / 1000) % 60;
                                            long min = (l / (60 * 1000)) % 60;
                                            long hor = (l / (60 * 60 * 1000)) % 24;
                                            long dia = (l / (24 * 60 * 60 * 1000));
                                            Main1.this.dia = dia + " Dias, ";
                                            Main1.this.hora = hor + " Horas, ";
                                            minutos = min + " Minutos, ";
                                            segundos = seg + " Segundos";
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        txtData.setText(Main1.this.dia.concat("  " + Main1.this.hora.concat(" " + minutos.concat(" " + segundos))));

                                        // A negative remaining time means the file has expired
                                        if (Main1.this.dia.concat(Main1.this.hora.concat(minutos).concat(segundos)).contains("-")) {


                                            txtData.setText("Esse arquivo expirou a validade");

                                        }
                                    }
                                });


                            }
                        };

                        // The first tick runs at once and the next every 1000 ms on the shared
                        // Timer; dismissing the dialog cancels only this task, and the Timer keeps
                        // running.
                        timer.scheduleAtFixedRate(setTime, 0, 1000);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface d) {
                                setTime.cancel();
                            }
                        });
                        dialog.show();
                    }
                });


                holder.mShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares the downloaded copy through the system chooser with a wildcard
                        // MIME type, after the same existence and folder checks that import uses.
                        File file = new File(FileUtil.getExternalStorageDir().concat("/Files For VPN").concat("/".concat(model.getName())));
                        if (file.exists() && isInsideFolder(new File(FileUtil.getExternalStorageDir().concat("/Files For VPN")), file)) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("*/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(Intent.createChooser(intent, "Share File"));
                        } else {
                            Toast.makeText(context, "Você deve baixa primeiro o arquivo!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                holder.usuario.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the model's username to the primary clip as plain text and keeps
                        // it on the holder as well.
                        holder.dadosCopy = model.getUsuario().toString();
                        ClipboardManager clip = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                        ClipData c = ClipData.newPlainText("clipboard", holder.dadosCopy);
                        clip.setPrimaryClip(c);
                        Toast.makeText(context, "Copiado", Toast.LENGTH_SHORT).show();
                    }
                });

                holder.senha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same as the username button, for the model's password.
                        holder.dadosCopy1 = model.getSenha().toString();
                        ClipboardManager clip = (ClipboardManager) getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
                        ClipData c = ClipData.newPlainText("clipboard", holder.dadosCopy1);
                        clip.setPrimaryClip(c);
                        Toast.makeText(context, "Copiado", Toast.LENGTH_SHORT).show();
                    }
                });


                // Shows the file name without its extension
                if ((model.getName().contains(".ehi") && !model.getName().contains(".ehil")) || model.getName().contains(".sks") || model.getName().contains(".tls")) {
                    // Cuts four characters from the end, so vpn.ehi (7 characters) shows as vpn.
                    holder.FileName.setText(model.getName().substring(0, model.getName().length() - 4));
                } else if (model.getName().contains(".ePro")) {
                    // .ePro is five characters long, so five are cut.
                    holder.FileName.setText(model.getName().substring(0, model.getName().length() - 5));
                } else if (model.getName().contains(".hc")) {

                    // .hc is three characters long, so three are cut.
                    holder.FileName.setText(model.getName().substring(0, model.getName().length() - 3));

                } else if (model.getName().contains(".ehil")) {
                    // Names containing .ehil are kept out of the first branch and land here,
                    // losing five characters.
                    holder.FileName.setText(model.getName().substring(0, model.getName().length() - 5));

                } else {
                    holder.FileName.setText(model.getName());
                }

            }


        };
        // Tells RecyclerView that item changes never resize the list view itself, so it can skip a
        // full layout pass on each update.
        mFireStoreList.setHasFixedSize(true);
        mFireStoreList.setLayoutManager(new LinearLayoutManager(this));
        mFireStoreList.setAdapter(adapter);
    }


    /**
     * Looks up the row's views once per inflation; dadosCopy and dadosCopy1 keep the last values
     * copied from this row. The constructor also writes mImportar and mExcluir on the activity, so
     * those fields hold the views of the most recently created row.
     */
    private class ProductsViewHolder extends RecyclerView.ViewHolder {
        private TextView FileName;
        private TextView ValidData;
        private TextView byUser;
        private Button next;
        String dadosCopy = "";
        String dadosCopy1 = "";
        private TextView FileApp;
        private ImageView mShare;
        private ImageView mDownload, mImport, mInfomacao, usuario, senha;

        public ProductsViewHolder(@NonNull View itemView) {
            super(itemView);
            FileName = itemView.findViewById(R.id.FileName);
            FileApp = itemView.findViewById(R.id.app);
            mImportar = itemView.findViewById(R.id.LinearImporta);
            mExcluir = itemView.findViewById(R.id.LinearExcluir);
            mShare = itemView.findViewById(R.id.imgShare);
            mDownload = itemView.findViewById(R.id.imgDownload);
            mInfomacao = itemView.findViewById(R.id.imgInformacao);
            mImport = itemView.findViewById(R.id.imgImporta);
            usuario = itemView.findViewById(R.id.copyUsuario);
            senha = itemView.findViewById(R.id.copySenha);
        }
    }

    /**
     * Back never finishes the activity directly; it only opens the exit confirmation dialog.
     */
    @Override
    public void onBackPressed() {

        showDialog();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The Firestore listener runs only between onStart and onStop, so the list updates live
        // only while the activity is visible.
        adapter.stopListening();
    }

    @Override
    protected void onStart() {
        super.onStart();
        adapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the shared Timer and any countdown tasks still scheduled on it, so no tick
        // touches the views of a destroyed activity.
        timer.cancel();
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting; with no network
        // getActiveNetworkInfo returns null and the result is false.
        return cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void initialize() {
        // Either the read or the write permission is enough; with neither, nothing is created. The
        // folder is made only when it does not exist yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (!FileUtil.isExistFile(FileUtil.getExternalStorageDir().concat("/Files For VPN/"))) {
                FileUtil.makeDir(FileUtil.getExternalStorageDir().concat("/Files For VPN/"));
            }

        }
    }

    /**
     * Builds the exit confirmation: yes shows an ad and then finishAffinity finishes this activity
     * and those below it in the task; no only closes the dialog.
     */
    public void showDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = getLayoutInflater().inflate(R.layout.dialog_back, null);
        dialog.setView(view);
        final TextView btnSim, btnNao;
        btnSim = view.findViewById(R.id.btnSim);
        btnNao = view.findViewById(R.id.btnNao);


        btnSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StartAppAd.showAd(Main1.this);

                finishAffinity();


            }
        });


        btnNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();


    }


    /**
     * Canonical paths resolve .. segments and symbolic links, so the test checks where the file
     * really ends up. The trailing separator stops a sibling such as Files For VPN2 from matching
     * the Files For VPN prefix, and a path equal to the folder itself returns false. Any
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the speed test screen; the click handler in onCreate calls it only after isOnline
     * returned true.
     */
    public void btnOpenActivity(final View view) {
        startActivity(new Intent(this, SpeedActivity.class));
    }


}
