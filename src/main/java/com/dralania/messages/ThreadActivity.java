/*
 * Hosts a ThreadFragment for one conversation. start puts the message list and the selected
 * message into the intent as serializable extras. onCreate reads them back, titles the action bar
 * with the user name and adds the fragment only on first creation, because after recreation the
 * fragment manager restores the existing one.
 */
package com.dralania.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.model.Message;

import java.util.ArrayList;

public class ThreadActivity extends BaseActivity {
    public static final String EXTRA_MESSAGES_LIST = "EXTRA_MESSAGES_LIST";

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    public static void start(Context context, ArrayList<Message> messagesList, Message message, boolean newTask) {
        Intent intent = new Intent(context, ThreadActivity.class);

        intent.putExtra(EXTRA_MESSAGES_LIST, messagesList);
        intent.putExtra(EXTRA_MESSAGE, message);
        // Callers pass true when starting from a context that is not an activity, which Android
        // requires a new task for.
        if (newTask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thread);
        ArrayList<Message> messagesList = (ArrayList<Message>) getIntent().getSerializableExtra(EXTRA_MESSAGES_LIST);
        Message message = (Message) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(message.userName);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, ThreadFragment.newInstance(messagesList, message)).commit();
        }
    }
}
