/*
 * Robolectric tests of the contact form and address book, the picture picker and viewer, and the
 * compression-rate setting. Each screen is built and resumed through open, used through its views
 * or public handlers, and checked through the started intents, the toasts, the finishing state and
 * the LitePal rows. fillNewContact is shared by the add tests: it fills the form and saves it, and
 * returns the form so the caller can check whether it closed or refused. setUp empties ContactUser
 * and fixes the owner user, so the counts start from zero in every test.
 */
package com.example.dipperapplication.OwnerFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.dipperapplication.MsgFunction.CreateMultipleMsg;
import com.example.dipperapplication.MsgFunction.MCPhotoSelectAcitivity;
import com.example.dipperapplication.MsgFunction.NewcontactActivity;
import com.example.dipperapplication.MsgFunction.ShowBigPicActivity;
import com.example.dipperapplication.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import DataBase.ContactUser;
import DataBase.SettingInfo;
import model.BDSingle;
import model.SortModel;

/** Jobs 13, 14, 15 and 17: the address book, the photo picker, the picture viewer and the compression settings. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Gives Robolectric an external directory, as the messaging tests do before their screens
        // are built.
        ShadowEnvironment.addExternalDir(app.getCacheDir().getPath());
        BDSingle.getInstance().setUsername("12345678");
        BDSingle.getInstance().setLand(false);
        LitePal.deleteAll(ContactUser.class);
    }

    /**
     * Unlike the messaging tests, controllers are not kept here, so no screen is paused or stopped
     * after a test.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The save button is the title bar's right text. After the click the form has either finished,
     * when the contact is saved, or shown a toast and stayed open.
     */
    private NewcontactActivity fillNewContact(String name, String mobile, String card) {
        Intent intent = new Intent(app, NewcontactActivity.class);
        intent.putExtra("action", "ownerfragment");
        NewcontactActivity form = open(NewcontactActivity.class, intent);
        ((EditText) form.findViewById(R.id.newcontact_name)).setText(name);
        ((EditText) form.findViewById(R.id.newcontact_number)).setText(mobile);
        ((EditText) form.findViewById(R.id.newcontact_bdkh)).setText(card);
        form.findViewById(R.id.title_righttext).performClick();
        return form;
    }

    /** J13: a new contact is saved and listed under its letter; its detail shows its numbers and offers the multi-network chat; delete removes it. */
    @Test
    public void contactIsAddedListedShownAndDeleted() {
        NewcontactActivity form = fillNewContact("Wang", "13800138000", "0395286");
        assertTrue(form.isFinishing());
        // A saved contact finishes the form with result code 9.
        assertEquals(9, shadowOf(form).getResultCode());
        List<ContactUser> saved = LitePal.where("owner_user = ?", "12345678").find(ContactUser.class);
        assertEquals(1, saved.size());
        assertEquals("0395286", saved.get(0).getBd());

        OwnerCPActivity book = open(OwnerCPActivity.class, new Intent(app, OwnerCPActivity.class));
        RecyclerView list = book.findViewById(R.id.sc_recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        // The click handler gets no view, only position 0.
        book.onItemClick(null, 0);
        Intent detailIntent = shadowOf(book).getNextStartedActivity();
        SortModel model = (SortModel) detailIntent.getSerializableExtra("contact_data");
        // The contact is listed under the first letter of its name: "Wang" gives "W".
        assertEquals("W", model.getLetters());

        DisplayDetailContact detail = open(DisplayDetailContact.class, detailIntent);
        assertEquals("13800138000", ((TextView) detail.findViewById(R.id.phonenum)).getText().toString());
        detail.gotodwtx(null);
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateMultipleMsg.class.getName(), chat.getComponent().getClassName());
        assertEquals("0395286", chat.getStringExtra("contact"));

        // Passing the existing contact_data makes the form edit that contact. Saving renames the
        // one row, so findAll still returns one row, now "Wang2".
        Intent editIntent = new Intent(app, NewcontactActivity.class);
        editIntent.putExtra("contact_data", model);
        editIntent.putExtra("action", "ownerfragment");
        NewcontactActivity edit = open(NewcontactActivity.class, editIntent);
        ((EditText) edit.findViewById(R.id.newcontact_name)).setText("Wang2");
        edit.findViewById(R.id.title_righttext).performClick();
        assertTrue(edit.isFinishing());
        assertEquals("Wang2", LitePal.findAll(ContactUser.class).get(0).getContact_user());
        // The same intent is reused for a fresh form, because the edit form has already finished;
        // its delete asks for confirmation first.
        edit = open(NewcontactActivity.class, editIntent);
        edit.findViewById(R.id.ondelcontact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.Show_sure).performClick();
        assertEquals(0, LitePal.where("owner_user = ?", "12345678").find(ContactUser.class).size());
    }

    /** J13: the form refuses a bad mobile number and a second contact with a card already in the book. */
    @Test
    public void contactFormRefusesBadMobileAndDuplicates() {
        // A five-digit mobile number is refused with a toast, and the form stays open.
        NewcontactActivity bad = fillNewContact("Li", "12345", "0400001");
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(!bad.isFinishing());
        fillNewContact("Wang", "13800138000", "0395286");
        // The card is the same as the saved contact's, so the form refuses it and the table keeps
        // one row.
        NewcontactActivity twice = fillNewContact("Zhang", "13900139000", "0395286");
        assertEquals("已经存在该联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(!twice.isFinishing());
        assertEquals(1, LitePal.findAll(ContactUser.class).size());
    }

    /** J14: the picture screen opens the gallery picker (the register-code gate before it is tested with the chats). */
    @Test
    public void photoScreenOpensTheGalleryPicker() {
        Intent intent = new Intent(app, MCPhotoSelectAcitivity.class);
        intent.putExtra("whichone", "createmu");
        intent.putExtra("Receiver", "0395286");
        // The read and write storage permissions are granted first, so the screen can go straight
        // on to the picker.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device, the public Pictures folder lies in the external storage the file provider names
        ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        MCPhotoSelectAcitivity screen = open(MCPhotoSelectAcitivity.class, intent);
        screen.findViewById(R.id.document_chose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Other starts may come before the picker, so started intents are popped until one with
        // ACTION_PICK is found; if none is found, pick ends as null.
        while (pick != null && !Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(pick);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
    }

    /** J15: the viewer shows the picture at the chosen path full screen and closes on a tap. */
    @Test
    public void bigPictureIsShownAndClosesOnTap() throws Exception {
        File file = new File(app.getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 PNG is written, so the width shown later shows whether this file was the
            // one decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The viewer takes its path from BDSingle; the intent carries nothing.
        BDSingle.getInstance().setBigpicpath(file.getPath());
        ShowBigPicActivity viewer = open(ShowBigPicActivity.class, new Intent(app, ShowBigPicActivity.class));
        ImageView image = findImage(viewer);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertTrue(viewer.isFinishing());
    }

    private static ImageView findImage(Activity activity) {
        return activity.findViewById(R.id.iv_fangda_img);
    }

    /** J17: the picture compression rate typed in Settings is stored in the settings row; letters are refused. */
    @Test
    public void compressionRateIsStoredInTheSettings() {
        // One settings row is saved before the screen opens, so get(0) below reads the row the
        // dialog writes to.
        LitePal.deleteAll(SettingInfo.class);
        SettingInfo row = new SettingInfo();
        row.setOnly_id(99);
        row.save();
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        settings.findViewById(R.id.photo_yz).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittextonevalue)).setText("abc");
        ShadowDialog.getLatestDialog().findViewById(R.id.edittextonesure).performClick();
        assertEquals("只能是数字", ShadowToast.getTextOfLatestToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edittextonevalue)).setText("60");
        ShadowDialog.getLatestDialog().findViewById(R.id.edittextonesure).performClick();
        // The rate is stored as the string "60".
        assertEquals("60", LitePal.findAll(SettingInfo.class).get(0).getPhoto_yz());
    }
}
