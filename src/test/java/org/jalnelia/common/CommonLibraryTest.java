/*
 * Robolectric tests of the shared utility library: byte-size formatting, typed preference storage
 * per namespace, the bitmap cache, notification ids, the Activator and Refresher listener
 * registries, and the terms-of-use dialog. Every test uses the Robolectric application held in the
 * context field.
 */
package org.jalnelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.jalnelia.common.termsOfUse.TermsOfUseDialog;
import org.jalnelia.common.utilities.ActivateListener;
import org.jalnelia.common.utilities.Activator;
import org.jalnelia.common.utilities.BinaryPrefixFormatter;
import org.jalnelia.common.utilities.BitmapCache;
import org.jalnelia.common.utilities.NotificationIdGenerator;
import org.jalnelia.common.utilities.PreferenceUtil;
import org.jalnelia.common.utilities.RefreshListener;
import org.jalnelia.common.utilities.Refresher;
import org.jalnelia.common.utilities.Settings;
import org.jalnelia.common.utilities.ValueAndUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommonLibraryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void binaryPrefixFormatterTruncatesToTheLargestUnitAbove() {
        // Exactly 1024 stays in bytes, so a larger unit is used only once the value exceeds it.
        assertEquals("1024 B", BinaryPrefixFormatter.format(1024));
        // 10000 / 1024 is about 9.77, which is cut down to 9, and the second argument is appended
        // right after the unit.
        assertEquals("9 KiB%", BinaryPrefixFormatter.format(10000, "%"));
        // 10^13 / 1024^4 is about 9.09, giving 9 TiB; a null suffix adds nothing.
        assertEquals("9 TiB", BinaryPrefixFormatter.format(10000000000000L, null));
        // 3 MiB plus one byte is cut down to 3 MiB, and devider holds the 1024 × 1024 that the
        // value was divided by.
        ValueAndUnit mega = BinaryPrefixFormatter.formatEx(3L * 1024 * 1024 + 1);
        assertEquals("3 MiB", mega.getDisplayString());
        assertEquals(1024 * 1024, mega.devider);
        // 10000 = 9 × 1024 + 784, written as the top group followed by each remainder padded to
        // four digits.
        assertEquals("9.0784 B", BinaryPrefixFormatter.formatDetail(10000));
        // A zero group keeps its place, down to the bytes.
        assertEquals("1.0001.0000.0001 B", BinaryPrefixFormatter.formatDetail(1024L * 1024 * 1024 + 1024 * 1024 + 1));
        // 2048 is exactly 2 KiB, and its zero byte group is still printed in full.
        assertEquals("2.0000 B", BinaryPrefixFormatter.formatDetail(2048));
        // Zero gives an empty string, not "0 B".
        assertEquals("", BinaryPrefixFormatter.formatDetail(0));
    }

    @Test
    public void preferenceUtilKeepsTypedValuesPerNamespace() {
        // Each namespace stores a different type under the same key, so the four values must not
        // overwrite one another.
        PreferenceUtil.setValue(context, "a", "key", "text");
        PreferenceUtil.setValue(context, "b", "key", 5);
        PreferenceUtil.setValue(context, "c", "key", 5L);
        PreferenceUtil.setValue(context, "d", "key", true);
        assertEquals("text", PreferenceUtil.getValue(context, "a", "key", "none"));
        assertEquals(5, PreferenceUtil.getValue(context, "b", "key", 0));
        assertEquals(5L, PreferenceUtil.getValue(context, "c", "key", 0L));
        assertTrue(PreferenceUtil.getValue(context, "d", "key", false));
        PreferenceUtil.removeValue(context, "a", "key");
        // Once the key is removed, the default passed to getValue comes back.
        assertEquals("none", PreferenceUtil.getValue(context, "a", "key", "none"));
    }

    @Test
    public void bitmapCacheHoldsTheDefaultAndAddedPictures() {
        BitmapCache.initialize(context);
        BitmapCache cache = BitmapCache.getInstance();
        // The default bitmap is BITMAP_SIZE pixels wide.
        assertEquals(BitmapCache.BITMAP_SIZE, cache.getDefaultBitmap().getWidth());
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.addBitmap("picture", picture);
        // assertSame shows that the cache hands back the very object it was given.
        assertSame(picture, cache.getBitmap("picture"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The byte overload decodes the PNG, so the bitmap read back is 4 pixels high again.
        cache.addBitmap("bytes", png.toByteArray());
        assertEquals(4, cache.getBitmap("bytes").getHeight());
        // Adding null bytes leaves nothing under the key, so the lookup returns null.
        cache.addBitmap("none", (byte[]) null);
        assertNull(cache.getBitmap("none"));
    }

    @Test
    public void notificationIdsAreUnique() {
        // Java evaluates the left operand first, so this holds only when the second id is exactly
        // one more than the first.
        assertEquals(NotificationIdGenerator.getUniqueId() + 1, NotificationIdGenerator.getUniqueId());
    }

    @Test
    public void activatorAndRefresherCallEachRegisteredListener() {
        List<Object> calls = new ArrayList<>();
        // The method reference records the argument of each activation, while the refresh listener
        // records a fixed string.
        ActivateListener activateListener = calls::add;
        RefreshListener refreshListener = () -> calls.add("refresh");
        Activator.getInstance().addListener(activateListener);
        Refresher.getInstance().addListener(refreshListener);
        Activator.getInstance().activate("go");
        Refresher.getInstance().refresh();
        // After both listeners are removed, neither "gone" nor a second "refresh" may be recorded,
        // so the list holds exactly two entries.
        Activator.getInstance().removeListener(activateListener);
        Refresher.getInstance().removeListener(refreshListener);
        Activator.getInstance().activate("gone");
        Refresher.getInstance().refresh();
        assertEquals(List.of("go", "refresh"), calls);
    }

    @Test
    public void termsOfUseCheckShowsTheDialogOnlyUntilAccepted() {
        // setup takes the activity through create, start and resume, so it can host a dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TermsOfUseDialog.check(activity, R.string.eula, R.drawable.ic_contact_picture);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(Settings.isEulaAccepted(context));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets work posted by the button click finish before the setting
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Settings.isEulaAccepted(context));
        TermsOfUseDialog.check(activity, R.string.eula, R.drawable.ic_contact_picture);
        // Once the terms are accepted, a second check shows no new dialog, so the latest dialog is
        // still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }
}
