package solvavio.edus.parents.services;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import solvavio.edus.parents.R;

/**
 * One chat message (item_chat_into): a bubble with the text and, under the parent's own messages,
 * whether the teacher has read it. The teacher's messages sit at the start, the parent's at the end.
 */
public class MessageView extends LinearLayout {
    private TextView message, status;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        message = findViewById(R.id.message_bubble);
        status = findViewById(R.id.message_status);
    }

    public void setLeft() {
        place(Gravity.START, 0xFFEEEEEE);
        status.setVisibility(GONE);
    }

    public void setRight() {
        place(Gravity.END, 0xFFCDEBF7);
    }

    /** A recycled row may have been deleted before, so it is shown again. */
    private void place(int gravity, int colour) {
        setVisibility(VISIBLE);
        setGravity(gravity);
        message.setBackgroundColor(colour);
    }

    public void setReaded() {
        status.setText(R.string.chat_read);
        status.setVisibility(VISIBLE);
    }

    public void setUnReaded() {
        status.setText(R.string.chat_not_read);
        status.setVisibility(VISIBLE);
    }

    public void setDecsMessages(String text) {
        message.setText(text);
    }

    public void deleteMessage() {
        setVisibility(GONE);
    }
}
