/*
 * On click, this either sends a mutual request for one contracted coop or shows why the request is
 * not allowed. The coop's member code is read from the tag of the supplied TextView, and the
 * TextView's displayed text is passed to MutualRequestTask, which runs asynchronously. Session
 * values such as the auth key and app version come from the global data at click time.
 */
package com.zalnetor.todock.ui.listener;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;
import com.zalnetor.todock.common.Globals;
import com.zalnetor.todock.request.MutualRequestBean;
import com.zalnetor.todock.task.MutualRequestTask;
import com.zalnetor.todock.utils.MessageUtils;

public class OnClickListenerForMutual implements View.OnClickListener{

    /**
     * アクティビティ
     */
    private AppCompatActivity activity = null;

    /**
     * グローバルデータ
     */
    private Globals global = null;

    /**
     * This view supplies both the member code (its tag) and the label passed to the task (its
     * text), and both are read at each click.
     */
    private TextView textView = null;

    /**
     * Fixed at construction; when false, every click shows warning MSG_W_5010 instead of sending a
     * request.
     */
    private boolean isMutual = false;

    /**
     * コンストラクタ
     * 契約コープへの相互依頼ボタン押下時の操作を行うリスナを生成するためのコンストラクタ
     * @param activity　アクティビティ
     * @param global　グローバルデータ
     * @param textView 依頼する契約コープの情報
     * @param isMutual 相互依頼可否
     */
    public OnClickListenerForMutual(AppCompatActivity activity, Globals global, TextView textView, boolean isMutual) {
        super();

        this.activity = activity;
        this.global = global;
        this.textView = textView;
        this.isMutual = isMutual;
    }

    /**
     * クリック時の操作
     * 相互依頼リクエストを送信する
     * @param　view　ビュー
     */
    @Override
    public void onClick(View view) {
        if(this.isMutual) {

            MutualRequestBean bean = new MutualRequestBean();
            bean.setAndroidInfo(this.global.getAndroidInfo());
            bean.setFunctionId("FU0301");
            bean.setVersion(this.global.getAppVersion());
            bean.setAuthKey(this.global.getAuthKey());
            // The TextView must carry a tag; a null tag fails here, before any request is sent.
            bean.setMemberCd(textView.getTag().toString());

            MutualRequestTask task = new MutualRequestTask(this.activity, this.global, bean, textView.getText().toString());
            task.execute(new Uri.Builder[0]);
        } else {
            // The refusal dialog uses the delivery list title and a plain OK button with no
            // listener, so it only dismisses.
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            builder.setTitle(R.string.title_head_deliv_list);
            builder.setMessage(MessageUtils.getMessage(this.global, "MSG_W_5010"));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

}
