/*
 * Shows the names of the .mp4 files in Download/kappfacebook in a list. The list object is handed
 * to Adapter_List once, and onRefresh later refills it in place and then tells the adapter to
 * redraw.
 */
package app.elnobex.facedown.Fragment;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.elnobex.facedown.Adapter.Adapter_List;
import app.elnobex.facedown.R;

import java.io.File;
import java.util.ArrayList;

//다운로드한 동영상 목록
public class Fragment_List extends Fragment {

    private ArrayList<String> item_list = new ArrayList<>();
    private Adapter_List adapter_list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        ListView listView = view.findViewById(R.id.listView);
        adapter_list = new Adapter_List(getActivity(), item_list, this);
        listView.setAdapter(adapter_list);
        // This must run after the adapter exists, since onRefresh calls notifyDataSetChanged on it
        // and would fail if it ran before onCreateView.
        onRefresh();
        return view;
    }

    //kappfacebook 폴더의 .mp4 이름으로 리스트를 다시 채운다(폴더가 없으면 빈 리스트)
    public void onRefresh() {
        item_list.clear();
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kappfacebook").listFiles();
        if (files != null) {
            for (File file : files) {
                // The match is case-sensitive, so "clip.MP4" is skipped, and listFiles gives the
                // files in no set order.
                if (file.getName().endsWith(".mp4")) {
                    item_list.add(file.getName());
                }
            }
        }
        adapter_list.notifyDataSetChanged();
    }
}
