/*
 * Test screen for StatusActivity: its content is a single text view, and it switches to the
 * CONTENT status once created.
 */
package cn.bramerix.recyclercomp.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bramerix.recyclercomp.CompStatus;
import cn.bramerix.recyclercomp.StatusActivity;

public class ToolbarTestActivity extends StatusActivity {
    @Override
    public View createDataContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(this);
        textView.setText("data content");
        // The title is set while the content view is built.
        setTitle("my title");
        return textView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus(CompStatus.CONTENT);
    }
}
