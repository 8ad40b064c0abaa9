/*
 * Lists the user's audio files, lets the user select, delete and filter them by title, and plays
 * one at a time in a bottom player with previous, next and seeking. onCreateView binds the views,
 * then initData starts LoadAudioAsyncTask. That task keeps only media entries whose path contains
 * Constant.PATH and fills the adapter, arrFiles and filesHashMap. filesHashMap is the full list
 * keyed 0..n-1, and searchFile and DeleteAsyncTask rebuild arrFiles and the adapter from it.
 * initPlayAudio creates a MediaPlayer and starts UpdateSeerBarAsyncTask, which updates the seek
 * bar every second and moves to the next track near the end. finishPlayAudio stops both.
 */
package com.evnelia.Cutter.audiorecorder.master.fragment.myAudio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.adapter.ListStudioAudioAdapter;
import com.evnelia.Cutter.audiorecorder.master.model.Audios;
import com.evnelia.Cutter.audiorecorder.master.model.MyMedia;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class FragmentStudioAudio extends Fragment {
    @BindView(R.id.lvFiles)
    CustomRecyclerView lvFiles;
    @BindView(R.id.tvNoFileAudio)
    TextView tvNoFileAudio;
    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.tvCurrent)
    TextView tvCurrent;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvMax)
    TextView tvMax;
    @BindView(R.id.tvNameAudio)
    TextView tvNameAudio;
    @BindView(R.id.imPlayPause)
    ImageView imPlayPause;
    @BindView(R.id.imNext)
    ImageView imNext;
    @BindView(R.id.loPlayAudio)
    View loPlayAudio;


    // the last id is bound as well but has no case of its own
    @OnClick({R.id.imClose, R.id.imPrevious, R.id.imPlayPause, R.id.imNext, R.id.loPlayAudio})
    void click(View v) {
        // Buttons are told apart by view id; UpdateSeerBarAsyncTask also calls this method with
        // imNext to advance playback.
        switch (v.getId()) {

            case R.id.imClose:
                finishPlayAudio();
                break;
            case R.id.imPrevious:

                int prevPosition = getPosition();
                // Previous wraps from the first row to the last: with 5 rows, position 0 becomes
                // 4.
                if (prevPosition == 0) {
                    prevPosition = listStudioAudioAdapter.getList().size() - 1;
                    initPlayAudio(listStudioAudioAdapter.getItembyPostion(prevPosition), prevPosition);
                } else {
                    // The pre-decrement makes the item and the stored position use the same new
                    // index, for example 3 becomes 2 for both.
                    initPlayAudio(listStudioAudioAdapter.getItembyPostion(--prevPosition), prevPosition);
                }

                break;
            case R.id.imPlayPause:

                // Toggles the current player, and the icon switches to the action the next tap
                // will take.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imPlayPause.setImageResource(R.drawable.btn_play);
                    } else {
                        mediaPlayer.start();
                        imPlayPause.setImageResource(R.drawable.btn_pause);
                    }
                }

                break;
            case R.id.imNext:

                int nextPosition = getPosition();
                // Next wraps from the last row to the first: with 5 rows, position 4 becomes 0.
                // Otherwise ++ moves both the item and the stored index on by one.
                if (nextPosition == listStudioAudioAdapter.getList().size() - 1) {
                    initPlayAudio(listStudioAudioAdapter.getItembyPostion(0), 0);
                } else {
                    initPlayAudio(listStudioAudioAdapter.getItembyPostion(++nextPosition), nextPosition);
                }
                break;
        }
    }

    /**
     * Index, in the adapter's list, of the track last passed to initPlayAudio.
     */
    private int position;
    private ArrayList<Audios> arrFiles;
    private ListStudioAudioAdapter listStudioAudioAdapter;
    /**
     * Full list of loaded files keyed 0..n-1, left unchanged by searches; it stays null until a
     * load returns a non-empty result.
     */
    private HashMap<Integer, Audios> filesHashMap;
    private MediaPlayer mediaPlayer;
    private LoadAudioAsyncTask loadAudioAsyncTask;
    private UpdateSeerBarAsyncTask updateSeerBarAsyncTask;
    private DeleteAsyncTask deleteAsyncTask;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Set only through newInstance.
     */
    private OnResult onResult;

    public static FragmentStudioAudio newInstance(OnResult onResult) {
        FragmentStudioAudio fragment = new FragmentStudioAudio();
        fragment.onResult = onResult;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_studio_audio, container, false);
        ButterKnife.bind(this, v);
        initData();
        initControl();
        return v;
    }

    @Override
    public void onPause() {
        // Playback stops whenever the fragment is paused.
        finishPlayAudio();
        super.onPause();
    }

    /**
     * Sets the status flag on every shown item, redraws the list, tells the host through onResult
     * and stops playback.
     */
    public void longClickItem() {
        for (int x = 0; x < arrFiles.size(); x++) {
            arrFiles.get(x).setStatus(true);
        }
        listStudioAudioAdapter.notifyDataSetChanged();
        onResult.longClickItem();
        finishPlayAudio();
    }

    public void showLayoutPlayAudio(boolean iShow) {
        if (iShow) {
            loPlayAudio.setVisibility(View.VISIBLE);
        } else {
            loPlayAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both the status and the select flags of every shown item.
     */
    public void resetData() {
        for (int x = 0; x < arrFiles.size(); x++) {
            arrFiles.get(x).setStatus(false);
            arrFiles.get(x).setSelect(false);
        }
        listStudioAudioAdapter.notifyDataSetChanged();
    }

    public void deleteItem() {
        // With no rows shown there is nothing to delete, so no task or dialog is started.
        if (arrFiles.size() == 0) return;

        // Any earlier delete task is cancelled so only one is tracked.
        if (deleteAsyncTask != null) {
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
        deleteAsyncTask = new DeleteAsyncTask();
        deleteAsyncTask.execute();
    }

    private class DeleteAsyncTask extends AsyncTask<Void, Void, ArrayList<Audios>> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected ArrayList<Audios> doInBackground(Void... voids) {
            // Walks backwards so remove(x) never shifts a row not yet visited. For [a,b,c] with b
            // and c selected, x=2 removes c, x=1 removes b, and a stays at 0.
            for (int x = arrFiles.size() - 1; x >= 0; x--) {
                if (arrFiles.get(x).isSelect() == true) {
                    // For each selected row, its media store entry is removed, its path is scanned
                    // and then its file is deleted from disk.
                    MyMedia.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, getActivity(), arrFiles.get(x).getId());
                    MyMedia.scanFile(getActivity(), arrFiles.get(x).getData());
                    File f = new File(arrFiles.get(x).getData());
                    f.delete();

                    arrFiles.remove(x);
                }
            }
            // Returns arrFiles itself, now holding only the unselected rows.
            return arrFiles;
        }

        @Override
        protected void onPostExecute(ArrayList<Audios> list) {
            super.onPostExecute(list);
            // The list and its map are rebuilt here, on the main thread: a RecyclerView may not be
            // touched from doInBackground, and searchFile needs the map's keys to stay 0..n-1.
            listStudioAudioAdapter.clear();
            listStudioAudioAdapter.addAll(list);
            filesHashMap.clear();
            for (int x = 0; x < list.size(); x++) {
                filesHashMap.put(x, list.get(x));
            }

            // The empty message replaces the list when every row was deleted.
            if (list.size() == 0) {
                tvNoFileAudio.setVisibility(View.VISIBLE);
                lvFiles.setVisibility(View.GONE);
            } else {
                tvNoFileAudio.setVisibility(View.GONE);
                lvFiles.setVisibility(View.VISIBLE);
            }
            // These string events let EventBus subscribers elsewhere in the app reload their
            // lists.
            EventBus.getDefault().post("update list music cutter");
            EventBus.getDefault().post("update music merger");
            progressDialog.cancel();
        }
    }

    /**
     * Shows the empty message and hides the list without changing any data.
     */
    public void visiable() {
        tvNoFileAudio.setVisibility(View.VISIBLE);
        lvFiles.setVisibility(View.GONE);
    }

    /**
     * With -1 every row is toggled together; any other value toggles that single row and redraws
     * only it.
     */
    public void selectItem(int position) {
        if (arrFiles.size() == 0) return;

        if (position == -1) {
            for (int x = arrFiles.size() - 1; x >= 0; x--) {
                // Every row takes the negation of row 0's flag. Row 0 is visited last, so its old
                // value is read throughout: [true,false,true] becomes all false.
                arrFiles.get(x).setSelect(!arrFiles.get(0).isSelect());
            }
            listStudioAudioAdapter.notifyDataSetChanged();
        } else {
            if (arrFiles.get(position).isSelect() == true) {
                arrFiles.get(position).setSelect(false);
            } else {
                arrFiles.get(position).setSelect(true);
            }
            listStudioAudioAdapter.notifyItemChanged(position);
        }
    }

    private void initControl() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress values below 500 ms are ignored, so setProgress(0) on a new track does
                // not seek.
                if (progress < 500) return;
                // The seek happens only when the bar and the player differ by more than 1000 ms.
                // When the ticker sets progress to the player's own position, for example 40000
                // against 40000, the difference is 0 and no seek happens. A drag to 90000 does
                // seek.
                if (Math.abs(mediaPlayer.getCurrentPosition() - progress) > 1000) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void initData() {
        // The adapter starts empty and is filled once the load task finishes.
        arrFiles = new ArrayList<>();
        listStudioAudioAdapter = new ListStudioAudioAdapter(getActivity(), new ArrayList<>(), this);
        lvFiles.setAdapter(listStudioAudioAdapter);

        // A load that is still running is cancelled before a new one starts.
        if (loadAudioAsyncTask != null) {
            loadAudioAsyncTask.cancel(true);
            loadAudioAsyncTask = null;
        }
        loadAudioAsyncTask = new LoadAudioAsyncTask(getActivity());
        // Each call builds its own pool with 60 core and 80 max threads and a queue of 80. Its
        // threads end after 10 s idle, so the pools of earlier calls do not pile up.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(80);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
        try {
            // execute on the thread pool executor
            loadAudioAsyncTask.executeOnExecutor(executor);
        } catch (Exception e) {
            // execute without executor
            loadAudioAsyncTask.execute();
        }
    }

    private class LoadAudioAsyncTask extends AsyncTask<Void, Void, ArrayList<Audios>> {
        private ProgressDialog dialog;
        private Context context;

        public LoadAudioAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.loading));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected ArrayList<Audios> doInBackground(Void... voids) {
            // Reads the audio list off the main thread.
            MyMedia myMedia = new MyMedia(context);
            return myMedia.getAudio(context);
        }

        @Override
        protected void onPostExecute(ArrayList<Audios> list) {
            super.onPostExecute(list);
            // The dialog is closed before the early return, so an empty result still closes it. On
            // that path filesHashMap and arrFiles are left as they were.
            dialog.cancel();
            if (list.size() == 0) return;

            for (int x = list.size() - 1; x >= 0; x--) {
                // Walks backwards so removing entries outside Constant.PATH does not skip any.
                if (list.get(x).getData().contains(Constant.PATH) == false) {
                    list.remove(x);
                }
            }

            // A new map replaces the old one; if filtering left nothing, it stays empty and
            // searchFile returns at once.
            filesHashMap = new HashMap<>();

            if (list.size() == 0) {
                tvNoFileAudio.setVisibility(View.VISIBLE);
                lvFiles.setVisibility(View.GONE);
            } else {
                tvNoFileAudio.setVisibility(View.GONE);
                lvFiles.setVisibility(View.VISIBLE);
                for (int x = 0; x < list.size(); x++) {
                    filesHashMap.put(x, list.get(x));
                }
            }
            listStudioAudioAdapter.clear();
            listStudioAudioAdapter.addAll(list);
            // arrFiles is a separate list from the adapter's, with the same contents; a search
            // replaces both.
            arrFiles = new ArrayList<>();
            arrFiles.addAll(list);
        }
    }

    public void searchFile(String textSearch) {

        // Does nothing before a load has filled the map or when no files were found.
        if (filesHashMap == null) return;
        if (filesHashMap.size() == 0) return;

        // Only an empty query restores the full list, rebuilt from the map in key order 0..n-1.
        if ("".equals(textSearch.toLowerCase())) {
            arrFiles = new ArrayList<>();
            for (int x = 0; x < filesHashMap.size(); x++) {
                arrFiles.add(filesHashMap.get(x));
            }
            listStudioAudioAdapter.clear();
            listStudioAudioAdapter.addAll(arrFiles);
        } else {
            ArrayList<Audios> list = new ArrayList<>();
            for (int x = 0; x < filesHashMap.size(); x++) {
                // Case-insensitive substring match on the title: "ab" matches a title "My Abc".
                if (filesHashMap.get(x).getTitle().toString().toLowerCase().contains(textSearch.toLowerCase())) {
                    list.add(filesHashMap.get(x));
                }
            }
            // As for an empty query, arrFiles is what the list shows: selection and delete
            // go by the shown rows.
            arrFiles = list;
            listStudioAudioAdapter.clear();
            listStudioAudioAdapter.addAll(list);
        }

        // The empty message follows what the adapter now shows, so a query with no matches hides
        // the list.
        if (listStudioAudioAdapter.list.size() == 0) {
            tvNoFileAudio.setVisibility(View.VISIBLE);
            lvFiles.setVisibility(View.GONE);
        } else {
            tvNoFileAudio.setVisibility(View.GONE);
            lvFiles.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels loading, stops playback and ends any delete before the fragment goes away.
        if (loadAudioAsyncTask != null) {
            loadAudioAsyncTask.cancel(true);
            loadAudioAsyncTask = null;
        }

        finishPlayAudio();

        if (deleteAsyncTask != null) {
            // A cancelled task never reaches onPostExecute, which closes its dialog.
            deleteAsyncTask.progressDialog.dismiss();
            deleteAsyncTask.cancel(true);
            deleteAsyncTask = null;
        }
        super.onDestroy();
    }

    /**
     * The layout is hidden first so it is hidden even if a later step throws. If nothing has
     * played yet, the null ticker throws at the cancel call and the rest is skipped; every
     * exception is swallowed.
     */
    public void finishPlayAudio() {
        try {
            loPlayAudio.setVisibility(View.GONE);
            // The ticker is cancelled before the player is stopped and released.
            updateSeerBarAsyncTask.cancel(true);
            updateSeerBarAsyncTask = null;
            mediaPlayer.stop();
            mediaPlayer.release();
        } catch (Exception e) {

        }
    }

    public void initPlayAudio(Audios audios, int position) {
        try {
            setPosition(position);
            // The player layout is shown on the first track played.
            if (!loPlayAudio.isShown()) {
                showLayoutPlayAudio(true);
            }

            tvNameAudio.setText(audios.getTitle());
            tvNameAudio.setSelected(true);

            // The previous player is released before a new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            // MediaPlayer.create returns null when the file cannot be opened. The next call then
            // throws, and the outer catch shows the error dialog.
            mediaPlayer = MediaPlayer.create(getActivity(), Uri.parse(audios.getData()));
            // The duration is given in ms and is turned into whole seconds for converTime: 125000
            // becomes "125".
            tvMax.setText(Constant.converTime(mediaPlayer.getDuration() / 1000 + ""));

            seekBar.setProgress(0);
            tvCurrent.setText("00:00");
            // The bar's range is in milliseconds, the same unit as the ticker's progress values
            // and the seek in onProgressChanged.
            seekBar.setMax(mediaPlayer.getDuration());
            mediaPlayer.start();
            imPlayPause.setImageResource(R.drawable.btn_pause);

            // Any ticker from an earlier track is cancelled before a new one starts.
            if (updateSeerBarAsyncTask != null) {
                updateSeerBarAsyncTask.cancel(true);
                updateSeerBarAsyncTask = null;
            }
            updateSeerBarAsyncTask = new UpdateSeerBarAsyncTask();
            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
            ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
            executor.allowCoreThreadTimeOut(true);
            try {
                // execute on the thread pool executor
                updateSeerBarAsyncTask.executeOnExecutor(executor);
            } catch (Exception e) {
                // execute without executor
                updateSeerBarAsyncTask.execute();
            }
        } catch (Exception e) {
            // Any failure while starting playback ends here with a plain error dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getString(R.string.app_name))
                    .setMessage(getString(R.string.error_to_try))
                    .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Ticks once a second until cancelled; publishProgress delivers nothing after cancellation.
     */
    private class UpdateSeerBarAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            while (!isCancelled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            try {
                // Setting progress here also calls onProgressChanged, but its 1000 ms threshold
                // keeps it from seeking.
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                tvCurrent.setText(Constant.converTime(mediaPlayer.getCurrentPosition() / 1000 + ""));
                // When less than 300 ms is left, the tick advances to the next track: duration
                // 60000 and position 59800 leave 200, so click(imNext) runs.
                if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() < 300) {
                    click(imNext);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Callback through which the host learns of a long click on an item.
     */
    public interface OnResult {
        void longClickItem();
    }
}
