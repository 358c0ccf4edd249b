package com.example.infoxmed_android.adapter.home.chat;

/**
 * Taps inside the AI reply rows, handed to the screen that shows the chat.
 */
public interface OnAiItemClickListener {
    /** A suggested question was tapped; the screen may send it. */
    void onItemQuestionClick(String question);

    void onStartPracticingClick();

    void onPracticeSiteClick();

    void onItemPPTClick(String a, String b);

    /** The row's "换一换" asks for another template. */
    void onTemplateRefresh();
}
