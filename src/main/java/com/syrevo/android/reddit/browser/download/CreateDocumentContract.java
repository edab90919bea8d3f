/*
 * Wraps the system create-document request as an ActivityResultContract. createIntent builds an
 * ACTION_CREATE_DOCUMENT intent from a CreateDocumentInput, offering its filename as the suggested
 * title and its mimeType as the document type. parseResult turns the picker's reply into the URI
 * of the created document. Inputs are made only through CreateDocumentInputBuilder, whose setters
 * may be called in any order before build.
 */
package com.syrevo.android.reddit.browser.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;

/**
 * An {@link ActivityResultContract} to invoke intent {@link Intent#ACTION_CREATE_DOCUMENT}.
 */
public class CreateDocumentContract extends ActivityResultContract<CreateDocumentContract.CreateDocumentInput, Uri> {
    @Override
    public Intent createIntent(@NonNull Context context, CreateDocumentInput input) {
        // CATEGORY_OPENABLE restricts the picker to documents that can be opened as streams, which
        // the later download needs in order to write into the result.
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input.mimeType)
                .putExtra(Intent.EXTRA_TITLE, input.filename);
    }

    @Override
    public final Uri parseResult(int resultCode, Intent intent) {
        // Cancellation and any non-OK result both give null, which callers treat as no selection;
        // the intent is null-checked first so getData is never called on a missing reply.
        if (intent == null || resultCode != Activity.RESULT_OK) return null;
        return intent.getData();
    }

    public static class CreateDocumentInput {
        String filename;
        String mimeType;

        /**
         * Copies the builder's current values, so later setter calls on the same builder do not
         * alter an input that was already built.
         */
        private CreateDocumentInput(CreateDocumentInputBuilder builder) {
            this.filename = builder.filename;
            this.mimeType = builder.mimeType;
        }

        public static final class CreateDocumentInputBuilder {
            private String filename;
            private String mimeType;

            public CreateDocumentInput build() {
                return new CreateDocumentInput(this);
            }

            public CreateDocumentInputBuilder setMimeType(String mimeType) {
                this.mimeType = mimeType;
                return this;
            }

            public CreateDocumentInputBuilder setFilename(String filename) {
                this.filename = filename;
                return this;
            }
        }
    }
}
