/*
 * Builds a contact-picker dialog entirely in code. The constructor loads the current user's
 * contacts from LitePal once, lays out a search box, a list and a cancel text, and sizes the
 * window to 80% by 60% of the screen. Each edit in the search box rebuilds the shown list from
 * allContacts and notifies the adapter, so list positions always index into shown. Tapping a row
 * passes that contact's name to the callback set through setInterface, if there is one, and then
 * dismisses the dialog.
 */
package MyView;

import DataBase.ContactUser;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.dipperapplication.MyInterface.SearchSelectLoc;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

import model.BDSingle;
import model.adapter.ListViewSAdapter;

/**
 * 选择联系人：当前用户的通讯录，输入框按姓名或北斗号筛选，点一行把联系人姓名交回（back_position）后关闭；
 * 不可点外部取消，所以带一个“取消”按钮
 */
public class SearchContactDialog extends Dialog {
    /**
     * May be null; a row tap then just dismisses the dialog without reporting anything.
     */
    SearchSelectLoc searchSelectLoc;
    final List<ContactUser> allContacts;
    /**
     * The adapter was built with this same list object, so filtering clears and refills it instead
     * of assigning a new list.
     */
    final List<ContactUser> shown = new ArrayList<>();
    final EditText search;
    final ListView listView;

    public SearchContactDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Queried once, so contacts added while the dialog is open do not appear.
        allContacts = LitePal.where("owner_user = ?", BDSingle.getInstance().getUsername()).find(ContactUser.class);
        shown.addAll(allContacts);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        search = new EditText(context);
        search.setHint("姓名或北斗号");
        search.setSingleLine(true);
        layout.addView(search);
        listView = new ListView(context);
        final ListViewSAdapter adapter = new ListViewSAdapter(context, shown);
        listView.setAdapter(adapter);
        // A height of 0 with weight 1 gives the list whatever room the search box and cancel text
        // leave, which keeps the cancel text on screen.
        layout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dismiss());
        layout.addView(cancel);
        setContentView(layout);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty key matches every contact, because String.contains("") is true, so
                // clearing the box brings back the full list.
                String key = s.toString();
                shown.clear();
                for (ContactUser user : allContacts) {
                    // Case-sensitive substring match on either the name or the BD field; a null
                    // field never matches.
                    if (contains(user.getContact_user(), key) || contains(user.getBd(), key)) {
                        shown.add(user);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (searchSelectLoc != null) {
                // The list displays shown, so the tapped position indexes the filtered list as it
                // stands at the moment of the tap.
                searchSelectLoc.back_position(view, shown.get(position).getContact_user());
            }
            dismiss();
        });

        Window window = getWindow();
        if (window != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Example: a 1080 x 1920 screen gives a 864 x 1152 px window.
            layoutParams.width = (int) (dm.widthPixels * 0.8);
            layoutParams.height = (int) (dm.heightPixels * 0.6);
            window.setAttributes(layoutParams);
        }
    }

    private static boolean contains(String value, String key) {
        return value != null && value.contains(key);
    }

    public void setInterface(SearchSelectLoc searchSelectLoc) {
        this.searchSelectLoc = searchSelectLoc;
    }
}
