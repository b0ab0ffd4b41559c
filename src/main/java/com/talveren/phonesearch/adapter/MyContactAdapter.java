/*
 * RecyclerView adapter for an editable list of contact rows, each with a phone-type spinner, a
 * number field and a delete button. Binding turns the contact's type into a spinner index and an
 * input hint, then attaches listeners that write every edit back into the row's Contact and into
 * the same index of MyContact.list, so that list must be at least as long as this one. Each
 * listener captures the row position at bind time, and removeData rebinds the later rows so those
 * positions stay current. addData caps the list at six rows, and the delete button refuses to
 * remove the last one.
 */
package com.talveren.phonesearch.adapter;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talveren.phonesearch.activity.MyContact;
import com.talveren.phonesearch.model.Contact;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 电话号码
 */
public class MyContactAdapter extends RecyclerView.Adapter<MyContactAdapter.MyViewHolder> {
    private Context context;
    private List<String> listPhoneType = new ArrayList<>();
    private List<Contact> list;
    /**
     * Shared by all rows: holds the text of whichever field was edited most recently.
     */
    String phone = "";

    /**
     * The list is kept by reference, so addData, removeData and every edit change the caller's
     * list.
     */
    public MyContactAdapter(Context context, List<Contact> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the row's root must
        // be a CardView (see MyViewHolder).
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.gree_contact_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The six known type labels map to spinner indexes 0 to 5, each with its own hint; any
        // other value, such as the empty type that addData creates, falls to the last branch and
        // shows index 0.
        if (list.get(position).getPhoneType().equals("手机号码")) {
            holder.edit_phone.setHint("输入11位手机号码");
            holder.spinner_phonetype.setSelection(0);
        } else if (list.get(position).getPhoneType().equals("座机短号")) {
            holder.edit_phone.setHint("输入座机短号");
            holder.spinner_phonetype.setSelection(1);
        } else if (list.get(position).getPhoneType().equals("座机长号")) {
            holder.edit_phone.setHint("格式：区号-号码");
            holder.spinner_phonetype.setSelection(2);
        } else if (list.get(position).getPhoneType().equals("电信短号")) {
            holder.edit_phone.setHint("输入电信短号");
            holder.spinner_phonetype.setSelection(3);
        } else if (list.get(position).getPhoneType().equals("移动短号")) {
            holder.edit_phone.setHint("输入移动短号");
            holder.spinner_phonetype.setSelection(4);
        } else if (list.get(position).getPhoneType().equals("联通短号")) {
            holder.edit_phone.setHint("输入联通短号");
            holder.spinner_phonetype.setSelection(5);
        } else {
            holder.spinner_phonetype.setSelection(0);
            holder.edit_phone.setHint("输入11位手机号码");
        }

        //只剩一条时删除按钮为灰色，否则为红色
        if (list.size() == 1) {
            holder.tv_delete.setTextColor(context.getResources().getColor(com.melvenix.lib.R.color.gray));
        } else {
            holder.tv_delete.setTextColor(context.getResources().getColor(R.color.red));
        }

        // Holders are recycled, so the watcher from an earlier binding is kept in the tag and
        // removed before setText; otherwise setText would fire it and write this row's number into
        // the contact at the old position.
        if (holder.edit_phone.getTag() != null && holder.edit_phone.getTag() instanceof TextWatcher) {
            holder.edit_phone.removeTextChangedListener((TextWatcher) holder.edit_phone.getTag());
        }
        holder.edit_phone.setText(list.get(position).getPhone());
        // The watcher is added only after setText, so filling the field from the model does not
        // echo back into the model.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The Contact is updated in place, and MyContact.list gets a new Contact built
                // from the same type and phone; set throws if MyContact.list has no entry at this
                // position.
                phone = "";
                list.get(position).setPhone(s.toString());
                phone = s.toString();
                MyContact.list.set(position, new Contact(list.get(position).getPhoneType(), list.get(position).getPhone()));
            }
        };
        holder.edit_phone.addTextChangedListener(textWatcher);
        holder.edit_phone.setTag(textWatcher);

        // The label is read from the spinner's adapter item, so the stored type is whatever text
        // that item has, and the same label mapping then picks the hint and index.
        holder.spinner_phonetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                list.get(position).setPhoneType(parent.getAdapter().getItem(pos).toString());

                if (list.get(position).getPhoneType().equals("手机号码")) {
                    holder.edit_phone.setHint("输入11位手机号码");
                    holder.spinner_phonetype.setSelection(0);
                } else if (list.get(position).getPhoneType().equals("座机短号")) {
                    holder.edit_phone.setHint("输入座机短号");
                    holder.spinner_phonetype.setSelection(1);
                } else if (list.get(position).getPhoneType().equals("座机长号")) {
                    holder.edit_phone.setHint("格式：区号-号码");
                    holder.spinner_phonetype.setSelection(2);
                } else if (list.get(position).getPhoneType().equals("电信短号")) {
                    holder.edit_phone.setHint("输入电信短号");
                    holder.spinner_phonetype.setSelection(3);
                } else if (list.get(position).getPhoneType().equals("移动短号")) {
                    holder.edit_phone.setHint("输入移动短号");
                    holder.spinner_phonetype.setSelection(4);
                } else if (list.get(position).getPhoneType().equals("联通短号")) {
                    holder.edit_phone.setHint("输入联通短号");
                    holder.spinner_phonetype.setSelection(5);
                } else {
                    holder.spinner_phonetype.setSelection(0);
                    holder.edit_phone.setHint("输入11位手机号码");
                }
                MyContact.list.set(position, new Contact(list.get(position).getPhoneType(), list.get(position).getPhone()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        holder.spinner_phonetype.setTag(Integer.valueOf(position));

        // With one row the click only shows a Snackbar; otherwise the row at the position captured
        // at bind time is removed.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.size() == 1) {
                    Snackbar.make(v, "至少保存一条联系方式", Snackbar.LENGTH_SHORT).show();
                } else {
                    removeData(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row instead of on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        Spinner spinner_phonetype;
        EditText edit_phone;
        TextView tv_delete;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);
            // Casting the root view means the row layout must have a CardView as its root, or this
            // throws ClassCastException.
            cardView = (CardView) view;
            spinner_phonetype = (Spinner) view.findViewById(R.id.spinner_phonetype);
            edit_phone = (EditText) view.findViewById(R.id.edit_phone);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        }
    }



    /**
     * The new blank contact is always appended at the end, while the notification uses the given
     * position, so the two agree only when position equals the size before the add. The cap is
     * checked first: with 5 rows a sixth is added, and with 6 only the Toast is shown.
     */
    public void addData(int position) {
        if (list.size() < 6) {
            list.add(new Contact("", ""));
            notifyItemInserted(position);
        } else {
            Toast.makeText(context, "最多添加6条联系方式", Toast.LENGTH_LONG).show();
        }
    }

    public void removeData(int position) {
        // MyContact.list is not shortened here, only this adapter's list.
        list.remove(position);
        notifyItemRemoved(position);
        // Rebinds every row from position to the end so their listeners capture the shifted
        // indexes; for example, removing index 1 from 4 rows leaves 3 and rebinds indexes 1 and 2
        // (count 3 − 1 = 2).
        notifyItemRangeChanged(position, list.size() - position);
    }



}
