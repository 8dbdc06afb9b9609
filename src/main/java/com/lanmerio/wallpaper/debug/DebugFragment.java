/*
 * Builds a debug screen: a vertical RecyclerView whose CellRVAdapter holds three cells, shown in
 * the order they are appended. The cells are a titled row, a row that opens a typed URL in two
 * ways, and a row that sets a fixed remote audio file as the ring. Each cell's binder attaches its
 * click handlers when the view is bound. The handlers read the input fields only when a click
 * happens.
 */
package com.lanmerio.wallpaper.debug;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norvarel.qukan.utils.statusbar.StatusBarUtils;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.common.base.BaseFragment;
import com.lanmerio.wallpaper.common.databinding.BindingCell;
import com.lanmerio.wallpaper.databinding.FragmentDebugBinding;
import com.lanmerio.wallpaper.databinding.ItemDebugOpenPageBinding;
import com.lanmerio.wallpaper.telshow.tel.ring.RingSetManager;
import com.lanmerio.wallpaper.utils.UrlUtils;
import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.celladapter.cell.MultiCell;
import com.zhangqiang.celladapter.cell.ViewHolderBinder;
import com.zhangqiang.celladapter.vh.ViewHolder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class DebugFragment extends BaseFragment {
    /**
     * Created anew in every onCreateView call, so the cells are rebuilt whenever the view is
     * recreated.
     */
    private CellRVAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned root view itself.
        FragmentDebugBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_debug, container, false);
        binding.mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CellRVAdapter();
        binding.mRecyclerView.setAdapter(mAdapter);
        // Append order decides row order on screen.
        mAdapter.addDataAtLast(makeOpenPhoneCallCell());
        mAdapter.addDataAtLast(makeOpenUrlCell());
        mAdapter.addDataAtLast(makeSetRingCell());

        StatusBarUtils.setMarginSmart(getContext(), binding.tvTitle);
        return binding.getRoot();
    }

    private Cell makeOpenPhoneCallCell() {
        return new BindingCell<ItemDebugOpenPageBinding>(this, R.layout.item_debug_open_page) {
            @Override
            public void onBindViewHolder(ViewHolder vh, ItemDebugOpenPageBinding binding) {
                binding.tvTitle.setText("打开接听电话页面");
                binding.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
    }

    private Cell makeOpenUrlCell() {
        // The binder never reads the empty string passed as data; its handlers read the EditText
        // fields instead.
        return new MultiCell<>(R.layout.item_debug_open_url, "", new ViewHolderBinder<String>() {
            @Override
            public void onBind(ViewHolder viewHolder, String data) {
                viewHolder.setOnClickListener(R.id.bt_jump, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText;
                        // Looked up at click time, so the latest typed text is used rather than
                        // the text present at bind time.
                        editText = (EditText) viewHolder.getView(R.id.et_input_url);
                        Editable text = editText.getText();
                        // Null or empty input makes the click do nothing.
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        UrlUtils.openUrl(v.getContext(), text.toString());
                    }
                });
                viewHolder.setOnClickListener(R.id.bt_jump_by_qruntime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText editText;
                        editText = (EditText) viewHolder.getView(R.id.et_input_url);
                        Editable text = editText.getText();
                        if (TextUtils.isEmpty(text)) {
                            return;
                        }
                        try {
                            // Only the URL text is encoded; the parameter field is appended raw.
                            // Example: package p, input "a b" and parameter "x=1" give
                            // ...p?action=web&url=a+b&x=1. An empty parameter field leaves a
                            // trailing '&'.
                            String url = String.format(Locale.getDefault(), "qruntime://%1$s?action=web&url=%2$s&%3$s"
                                    , v.getContext().getPackageName(), URLEncoder.encode(text.toString(), "utf-8")
                                    , ((EditText) viewHolder.getView(R.id.et_input_QRuntime_param)).getText().toString());
                            UrlUtils.openOriginUrl(v.getContext(), url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private Cell makeSetRingCell() {
        return new MultiCell<>(R.layout.item_debug_set_ring, "", new ViewHolderBinder<String>() {
            @Override
            public void onBind(ViewHolder viewHolder, String data) {
                viewHolder.setOnClickListener(R.id.bt_set_ring, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the hosting activity, a fixed audio path turned into a URL by
                        // UrlUtils, and the label "test".
                        RingSetManager.getInstance().setRing(getActivity(), UrlUtils.buildRemoteResourceUrl("extract_audio/20210414/1618373821-41883-act-transcode2-final.aac"), "test");
                    }
                });
            }
        });
    }
}
