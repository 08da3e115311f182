// Replaces the maker's library jp.panda.ilibrary (no registry serves it):
// Android's AsyncQueryHandler, handing each finished query to onQueryFinished(token, cursor).
package jp.panda.ilibrary.async;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

public abstract class BaseQueryHandler extends AsyncQueryHandler {

	public BaseQueryHandler(ContentResolver cr) {
		super(cr);
	}

	@Override
	protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
		onQueryFinished(token, cursor);
	}

	public abstract void onQueryFinished(int token, Cursor cursor);
}
