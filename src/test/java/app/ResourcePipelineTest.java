package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import com.google.android.material.card.MaterialCardView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The resource pipeline: aapt's package, pinned ids, R under every name, the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void inflatesPinnedLayoutsUnderTheAppTheme() {
        LayoutInflater inflater = Robolectric.buildActivity(Activity.class).setup().get().getLayoutInflater();

        // A material widget inflates only under the MaterialComponents theme the manifest gives.
        View dialog = inflater.inflate(2131558520, null);
        assertTrue(((android.view.ViewGroup) dialog).getChildAt(0) instanceof MaterialCardView);
        assertNotNull(dialog.findViewById(R.id.deleteThisChat));

        View relations = inflater.inflate(2131558581, null);
        assertNotNull(relations.findViewById(2131362103));

        assertEquals(2131558520, app.config.R.layout.chat_action_dialog);
        assertEquals(2131362103, com.bxsk.android.R.id.relationTabContainer);
        assertEquals(R.id.tabFriend, com.app.android.R.id.tabFriend);
    }
}
