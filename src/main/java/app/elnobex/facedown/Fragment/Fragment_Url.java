/*
 * Link page: on a tap it trims the typed link and rejects an empty one on the spot. Otherwise it
 * downloads the link on a new thread into Download/kappfacebook and posts a finished or failed
 * toast back to the main thread. Toasts use the context passed to the constructor, not the
 * fragment's own.
 */
package app.elnobex.facedown.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.elnobex.facedown.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//링크의 동영상을 다운로드 폴더에 저장하는 부분
public class Fragment_Url extends Fragment {

    private Context context;

    public Fragment_Url(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_url, container, false);

        final EditText editText_url = view.findViewById(R.id.url);
        view.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String link = editText_url.getText().toString().trim();
                // Returns before any thread starts, so a blank or all-space link creates no
                // folder.
                if (link.isEmpty()) {
                    Toast.makeText(context, R.string.url_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                //네트워크는 백그라운드 스레드에서
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(link);
                    }
                }).start();
            }
        });
        return view;
    }

    //링크의 마지막 경로 이름.mp4 로 저장, 실패하면 파일을 남기지 않는다(리스트가 모든 .mp4를 읽으므로)
    private void download(String link) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kappfacebook");
        File file = null;
        int message = R.string.download_done;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            // A link with no path gives a null name, so the NullPointerException reaches the catch
            // with file still null and only the fail toast follows.
            String name = Uri.parse(link).getLastPathSegment();
            folder.mkdirs();
            file = new File(folder, name.endsWith(".mp4") ? name : name + ".mp4");
            //HTTP 오류면 getInputStream 에서 예외, 파일은 열리지 않는다
            try (InputStream inputStream = connection.getInputStream(); OutputStream outputStream = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            if (file != null) {
                // Removes a partial file left by a stream that broke midway, and when the file was
                // never opened the call just returns false.
                file.delete();
            }
            message = R.string.download_fail;
        }

        final int result = message;
        // Toasts must be shown on the main thread, while this code runs on the download thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
