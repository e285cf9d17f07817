package com.meldetec.suaraorangbicaralucu;

import android.content.DialogInterface;

final class DismissClickListener3 implements DialogInterface.OnClickListener {

	DismissClickListener3(Audio151693 activity) {
            this.activity = activity;
	}

		@Override
		public final void onClick(DialogInterface dialog, int which) {
            // Any button clears the flag, the same as cancelling.
            activity.trackInfoVisible = false;
	}

        final Audio151693 activity;

}
