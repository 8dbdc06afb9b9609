package com.norvarel.qkui;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.wallpaper.Screen;
import com.norvarel.qkui.dialog.DIALOG_TYPE;
import com.norvarel.qkui.dialog.QKDialog;
import com.norvarel.qkui.dialog.callback.IDialogNormalListener;
import com.norvarel.qukan.mvp.Model;
import com.norvarel.qukan.mvp.imp.BaseModelCtrl;
import com.norvarel.qukan.mvp.imp.BasePresenter;
import com.norvarel.qukan.mvp.imp.BaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The qkui dialogs and the page frame of qukan/mvp, in an activity. */
@RunWith(RobolectricTestRunner.class)
public class UiKitTest {
    private final Screen screen = new Screen();

    @After
    public void tearDown() {
        screen.close();
    }

    @Test
    public void aDialogShowsItsTextsAndTellsWhichButtonWasTapped() {
        FragmentActivity page = screen.launch(FragmentActivity.class);
        List<String> clicks = new ArrayList<>();
        QKDialog dialog = new QKDialog.Builder(page).setTitle("清理缓存").setDesc("将删除已下载的视频")
                .setPositiveTxt("清理").setNegativeTxt("取消").setWithClose(true)
                .setDialogNormalListener(new IDialogNormalListener() {
                    @Override
                    public void onPositiveClick(DialogInterface d, TextView view) {
                        clicks.add("positive");
                        d.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface d, TextView view) {
                        clicks.add("negative");
                    }

                    @Override
                    public void onIvCloseClick() {
                        clicks.add("close");
                    }
                }).build();
        dialog.show();
        assertTrue(Screen.texts().containsAll(Arrays.asList("清理缓存", "将删除已下载的视频", "清理", "取消")));

        // A button whose listener does not dismiss leaves the dialog up.
        Screen.click("取消");
        assertTrue(dialog.isShowing());
        Screen.click("清理");
        assertFalse(dialog.isShowing());
        // The close icon always closes.
        dialog.show();
        dialog.findViewById(R.id.qkui_dialog_iv_bottom_colse).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("negative", "positive", "close"), clicks);

        // One button only: the other and the divider are gone; no texts, no button row.
        QKDialog single = new QKDialog.Builder(page, DIALOG_TYPE.NORMAL).setTitle("提示").setPositiveTxt("知道了").build();
        single.show();
        assertEquals(View.GONE, single.findViewById(R.id.qkui_dialog_btn_negative_hor).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.qkui_dialog_tv_desc).getVisibility());
        assertEquals(View.GONE, ((View) single.findViewById(R.id.qkui_dialog_iv_bottom_colse)).getVisibility());
        single.dismiss();
        QKDialog bare = new QKDialog.Builder(page).setTitle("无按钮").build();
        bare.show();
        assertEquals(View.GONE, bare.findViewById(R.id.qkui_dialog_v_btns_hor).getVisibility());
    }

    /** A page model: status moves as the test says, and loadNext loads. */
    public static class Page implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    public static class PageCtrl extends BaseModelCtrl<Page> {
        int status = Model.ModelStatus.LOADING;
        int loads;

        PageCtrl() {
            super((Uri) null);
        }

        @Override
        protected Page createModelByBundle(Bundle bundle) {
            return new Page();
        }

        @Override
        protected Page createModelByUri(Uri uri) {
            return new Page();
        }

        @Override
        public int getStatus() {
            return status;
        }

        void moveTo(int newStatus) {
            int old = status;
            status = newStatus;
            notifyStatusChanged(old, newStatus);
        }

        @Override
        public void loadNext(android.content.Context context) {
            loads++;
            moveTo(Model.ModelStatus.NORMAL);
        }
    }

    public static class PageView extends BaseView<PagePresenter> {
        int updates;
        int restoredUpdates = -1;

        PageView(PagePresenter presenter) {
            super(presenter);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public View getContentView() {
            TextView content = new TextView(getActivity());
            content.setText("页面内容");
            return content;
        }

        @Override
        public void updateView() {
            updates++;
        }

        @Override
        public void updateView(Model.ModelChangeEvent event) {
        }

        @Override
        public void saveViewState(Bundle outState) {
            outState.putInt("updates", updates);
        }

        @Override
        public void restoreViewState(Bundle savedState) {
            restoredUpdates = savedState.getInt("updates");
        }
    }

    public static class PagePresenter extends BasePresenter<PageView, PageCtrl> {
        @Override
        protected PageView createPageView() {
            return new PageView(this);
        }

        @Override
        protected PageCtrl createModelCtrl(Uri data) {
            return new PageCtrl();
        }

        @Override
        protected PageCtrl reuseModel(PageCtrl oldModelCtrl) {
            return oldModelCtrl;
        }
    }

    @Test
    public void aPageShowsTipsForItsStatusAndRetriesOnTap() {
        FragmentActivity page = screen.launch(FragmentActivity.class);
        PagePresenter presenter = new PagePresenter();
        page.getFragmentManager().beginTransaction().add(android.R.id.content, presenter, "page").commitNow();
        PageCtrl ctrl = presenter.getModelCtrl();

        ctrl.moveTo(Model.ModelStatus.LOADING);
        screen.run(100);
        assertTrue(Screen.texts().contains("加载中..."));
        assertFalse(Screen.texts().contains("页面内容"));

        ctrl.moveTo(Model.ModelStatus.NET_ERROR);
        screen.run(100);
        Screen.click("网络不给力，点击重试");
        screen.run(100);
        assertEquals(1, ctrl.loads);
        assertTrue(Screen.texts().contains("页面内容"));
        assertFalse(Screen.texts().contains("网络不给力，点击重试"));
        assertTrue(presenter.getMVPView().updates > 0);

        // An invalid status closes the page.
        ctrl.moveTo(Model.ModelStatus.INVALID);
        screen.run(100);
        page.getFragmentManager().executePendingTransactions();
        assertTrue(page.getFragmentManager().findFragmentByTag("page") == null);
    }

    @Test
    public void aRecreatedPageGivesItsViewTheStateItSaved() {
        ActivityController<FragmentActivity> activity = Robolectric.buildActivity(FragmentActivity.class).setup();
        PagePresenter presenter = new PagePresenter();
        activity.get().getFragmentManager().beginTransaction().add(android.R.id.content, presenter, "page").commitNow();
        presenter.getModelCtrl().moveTo(Model.ModelStatus.NORMAL);
        screen.run(100);
        int updates = presenter.getMVPView().updates;
        assertTrue(updates > 0);

        activity.recreate();
        PagePresenter again = (PagePresenter) activity.get().getFragmentManager().findFragmentByTag("page");
        assertEquals(updates, again.getMVPView().restoredUpdates);
        activity.pause().stop().destroy();
    }

    public static class UnbuildablePagePresenter extends PagePresenter {
        @Override
        protected PageCtrl createModelCtrl(Uri data) {
            throw new IllegalArgumentException("no page for " + data);
        }
    }

    @Test
    public void aPageWhoseModelCannotBeBuiltClosesQuietly() {
        FragmentActivity page = screen.launch(FragmentActivity.class);
        page.getFragmentManager().beginTransaction()
                .add(android.R.id.content, new UnbuildablePagePresenter(), "page").commitNow();
        page.getFragmentManager().executePendingTransactions();
        assertTrue(page.getFragmentManager().findFragmentByTag("page") == null);
    }
}
