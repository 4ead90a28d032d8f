// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): a plain agent and its conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
	}

	public Conversation getDefaultConversation() {
		return new Conversation();
	}
}
