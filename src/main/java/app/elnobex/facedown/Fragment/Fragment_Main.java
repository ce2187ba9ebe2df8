/*
 * Home page: opens the settings screen from its button and registers itself with Activity_Main as
 * the back-press listener, which turns back presses into a two-step exit timed with the
 * elapsed-time clock.
 */
package app.elnobex.facedown.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.elnobex.facedown.Activity.Activity_Main;
import app.elnobex.facedown.Activity.Activity_Setting;
import app.elnobex.facedown.R;

//홈 화면: 설정 버튼과 뒤로 가기 처리
public class Fragment_Main extends Fragment implements Activity_Main.OnBackPressedListener {

    private long backPressedTime = 0;

    /**
     * The host is cast to Activity_Main, so this fragment only works inside it, and any other host
     * throws ClassCastException on attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ((Activity_Main) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        //설정 화면 열기
        view.findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Activity_Setting.class));
            }
        });
        return view;
    }

    //2초 안에 한 번 더 누르면 종료
    @Override
    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // Zero means there was no earlier press. A press 2500 ms after the last one fails the
        // test, restarts the window and shows the toast again, and a press 1500 ms later then
        // finishes the activity.
        if (backPressedTime != 0 && now - backPressedTime <= 2000) {
            getActivity().finish();
        } else {
            backPressedTime = now;
            Toast.makeText(getActivity(), R.string.back_message, Toast.LENGTH_SHORT).show();
        }
    }
}
