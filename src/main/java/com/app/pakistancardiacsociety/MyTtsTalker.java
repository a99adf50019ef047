/*
 * Speaks text through a TextToSpeech engine that initialises asynchronously; onInit records
 * whether setup succeeded, and speak stays silent until it has.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class MyTtsTalker implements TextToSpeech.OnInitListener {
    private TextToSpeech tts;
    /**
     * False until onInit reports SUCCESS, so text passed to speak before then is dropped, not
     * queued.
     */
    private boolean ttsOk;

    public MyTtsTalker(Context context) {
        tts = new TextToSpeech(context, this);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // всЄ хорошо
            ttsOk = true;
        } else {
            // всЄ плохо
            ttsOk = false;
        }
    }


    @SuppressWarnings("deprecation")
    public void speak (String text, Boolean clear) {
        if (ttsOk) {
            // если мы всЄ ок - надиктовываем переданный текст

            if (clear) {
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }
}
