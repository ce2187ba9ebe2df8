/*
 * Backs a list of video file names kept under the kappfacebook folder in the public Downloads
 * directory. Each row shows a frame thumbnail, the file size, the duration and the name. Every
 * getView reads the file's metadata again with MediaMetadataRetriever, and getPlayTime opens the
 * file once more for the duration. The row's more icon opens a popup that either deletes the file,
 * notifies the media scanner and asks the owning Fragment_List to refresh, or shows a detail
 * dialog. The name list is the caller's own list object, stored by reference.
 */
package app.elnobex.facedown.Adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.elnobex.facedown.Fragment.Fragment_List;
import app.elnobex.facedown.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

//로컬에 있는 동영상 리스팅을 위한 부분
public class Adapter_List extends BaseAdapter {

    private Fragment_List fragment_list;
    /**
     * The empty list here is replaced by the constructor's argument.
     */
    private ArrayList<String> item_list = new ArrayList<>();
    /**
     * Context given at construction, used for the popup, the dialog, the broadcast and size
     * formatting; inflation uses the parent's context instead.
     */
    private Context context_check;

    public Adapter_List(Context context, ArrayList<String> arrayList, Fragment_List fragment_list) {
        this.item_list = arrayList;
        context_check = context;
        this.fragment_list = fragment_list;
    }

    @Override
    public int getCount() {
        return item_list.size();
    }

    @Override
    public Object getItem(int position) {
        return item_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than files.
        return position;
    }

    public
    @NonNull
    View getView(final int position, View convertView, ViewGroup parent) {
        //썸네일 과 함께 볼수 있는 layout 만들도록 한다요
        final Context context = parent.getContext();

        View view = convertView;
        TextView textView_title;
        ImageView imageView_more;
        ImageView imageView;
        TextView textView_size;
        TextView textView_length;


        // A recycled row is reused, but its child views are still looked up on every bind.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            //list의 각 영역을 정의하기 위한 레이아웃
            view = layoutInflater.inflate(R.layout.row_list, parent, false);

        }
        textView_title = view.findViewById(R.id.title);
        imageView_more = view.findViewById(R.id.more);
        imageView = view.findViewById(R.id.image);
        textView_size = view.findViewById(R.id.size);
        textView_length = view.findViewById(R.id.length);


//동영상 위치와 MediaMetadataRetriever로 메타데이터 읽음
        String path_file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/kappfacebook/" + item_list.get(position);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path_file);
        } catch (RuntimeException e) {
            // A partial or broken file can't be read: its values stay null.
        }
        final String screen_width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        final String screen_height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
//6초 지점의 프레임을 썸네일로 생성
        imageView.setImageBitmap(mediaMetadataRetriever.getFrameAtTime(6000000));
        try {
            // release is declared to throw IOException, which is ignored.
            mediaMetadataRetriever.release();
        } catch (IOException e) {
        }
//파일 크기와 재생 시간 표시
        final long size = new File(path_file).length();
        textView_size.setText(formatFileSize(size));
        textView_length.setText(getPlayTime(path_file));
//뷰에 정보 입력
        textView_title.setText(item_list.get(position));


//동영상 삭제 혹은 리스트 상세 보기
        imageView_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context_check, v);//v는 클릭된 뷰를 의미

                popup.inflate(R.menu.list_menu);

                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        if (item.getItemId() == R.id.delete) {

//삭제 클릭시 동영상 간단하게 삭제
                            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/kappfacebook/" + item_list.get(position);

                            File file = new File(path);
                            file.delete();
                            // The scan request for the removed path lets the media store drop its
                            // entry.
                            context_check.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


//리스트 초기화
                            fragment_list.onRefresh();

                        }


//디테일 클릭시 디테일 등록

                        if (item.getItemId() == R.id.detail) {

                            // Every ".mp4" in the name is removed for the title, and the duration
                            // is read from the file again.
                            detail_alert(item_list.get(position).replace(".mp4", ""), screen_width, screen_height, formatFileSize(size), getPlayTime(path_file));

                        }

                        return false;

                    }
                });

            }
        });
        return view;
    }


//디테일 정보 등록
    public void detail_alert(String title, String screen_width, String screen_height, String size, String length) {

        // The labels are fixed English text whatever the locale; the screen size prints as
        // width×height, e.g. 1280×720.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context_check);

        alertDialog
                .setTitle("Detail")
                .setMessage("Title" + "\n" + title + "\n\nScreen Size" + "\n" + screen_width + "×" + screen_height + "\n\nLength\n" + length + "\n\nSize\n" + size + "\n")
                .setPositiveButton("OK", null).show();
    }

//파일 크기를 읽기 쉬운 형태로 변환
    private String formatFileSize(long size) {
        // Picks the unit from the byte count, e.g. roughly 1.5 MB for 1,500,000 bytes.
        return Formatter.formatFileSize(context_check, size);
    }

//재생 시간을 시:분:초 형태로 변경
    private String getPlayTime(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
        } catch (RuntimeException e) {
        }
        String time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
        }
        // A file without duration metadata shows 00:00. Milliseconds are truncated to whole seconds.
        long totalTime = time == null ? 0 : Long.parseLong(time) / 1000;
        long totalTime_h;
        long totalTime_i;
        long totalTime_s;
        // The total seconds split into parts: 3725 s gives h = 1, i = (3725 − 3600) / 60 = 2 and s
        // = 3725 − 3600 − 120 = 5.
        totalTime_h = totalTime / 3600;
        totalTime_i = (totalTime - (3600 * totalTime_h)) / 60;
        totalTime_s = (totalTime - ((totalTime_h * 60 * 60) + (totalTime_i * 60)));

        String totalTime_result_h;
        String totalTime_result_i;
        String totalTime_result_s;

        // Each part is padded to two digits; 100 or more hours print in full.
        if (totalTime_h < 10) {
            totalTime_result_h = "0" + totalTime_h;
        } else {
            totalTime_result_h = String.valueOf(totalTime_h);
        }

        if (totalTime_i < 10) {
            totalTime_result_i = "0" + totalTime_i;
        } else {
            totalTime_result_i = String.valueOf(totalTime_i);
        }

        if (totalTime_s < 10) {
            totalTime_result_s = "0" + totalTime_s;
        } else {
            totalTime_result_s = String.valueOf(totalTime_s);
        }

//모든 시간이 0일땐 00:00을 띄워줌


        if (totalTime_h == 0) {

            if (totalTime_i == 0) {

                if (totalTime_s == 0) {

                    return "00:00";

                } else {

                    return "00:" + totalTime_result_s;
                }

            } else {

                if (totalTime_s == 0) {

                    return totalTime_result_i + ":00";

                } else {

                    return totalTime_result_i + ":" + totalTime_result_s;
                }
            }
        } else {

            if (totalTime_i == 0) {

                if (totalTime_s == 0) {

                    return totalTime_result_h + ":00:00";

                } else {

                    return totalTime_result_h + ":00:" + totalTime_result_s;
                }

            } else {

                if (totalTime_s == 0) {

                    return totalTime_result_h + ":" + totalTime_result_i + ":00";

                } else {

                    return totalTime_result_h + ":" + totalTime_result_i + ":" + totalTime_result_s;
                }
            }
        }
    }

}
