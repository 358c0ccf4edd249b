package com.example.infoxmed_android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.infoxmed_android.activity.home.document.DocumentDetailsActivity;

/**
 * Opens screens: the bundle (nullable) becomes the extras.
 */
public class IntentUtils {

    private static final IntentUtils INSTANCE = new IntentUtils();

    public static IntentUtils getIntents() {
        return INSTANCE;
    }

    /** Opens a document's page, on the tab named itemTitle when it is given. */
    public void toDocumentDetailsActivity(Context context, String documentId, String itemTitle) {
        Bundle bundle = new Bundle();
        bundle.putString(DocumentDetailsActivity.DOCUMENT_ID, documentId);
        // When itemTitle is null the key is left out entirely, so the details screen receives no
        // tab name.
        if (itemTitle != null) {
            bundle.putString(DocumentDetailsActivity.ITEM_TITLE, itemTitle);
        }
        Intent(context, DocumentDetailsActivity.class, bundle);
    }

    public void Intent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from an Application or Service context needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
