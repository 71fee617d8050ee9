/*
 * Feeds a ListView with one mixed list of categories, lectures and string separators, appended in
 * order through addCategory, addLecture and addItemSep. Each add records the new item's index in a
 * TreeSet for its kind, and getItemViewType reads those sets to pick the layout and the binding
 * for each row. Rows are drawn in left-aligned default style or right-aligned Urdu style according
 * to the language the app reports on each getView call, and number labels come from the row
 * position.
 */
package com.meldelio.ashabulhadith.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldelio.ashabulhadith.Ashabulhadith;
import com.meldelio.ashabulhadith.R;
import com.meldelio.ashabulhadith.objs.Category;
import com.meldelio.ashabulhadith.objs.Lecture;

import java.util.ArrayList;
import java.util.TreeSet;

public class NewLecsFragAdapter extends BaseAdapter {

    /**
     * Each set holds positions in mData, not items; a position in neither the separator nor the
     * lecture set is treated as a category. These positions stay correct only because items are
     * appended and never removed.
     */
    private TreeSet mSeparatorsSet = new TreeSet();
    private TreeSet mLecsSet = new TreeSet();
    private TreeSet mSCategsSet = new TreeSet();

    private ArrayList mData = new ArrayList();
    private LayoutInflater mInflater;
    private Ashabulhadith app;
    private int ctr1 = 1;
    private int ctr2 = 1;


    private Context context;
    public NewLecsFragAdapter(Context context, Ashabulhadith app) {
        this.app = app;
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addCategory(final Category item) {
        mData.add(item);
        // size minus one after the add is the slot just filled; notifyDataSetChanged runs on every
        // add, so a bulk load refreshes once per item.
        mSCategsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addLecture(final Lecture item) {
        mData.add(item);
        mLecsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    public void addItemSep(final String item) {
        mData.add(item);
        // save separator position
        mSeparatorsSet.add(mData.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Separator is checked first, then lecture, and any other position falls through to
        // category.
        return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : (mLecsSet.contains(position) ? TYPE_LECTURE : TYPE_CATEGORY );
    }

    @Override
    public int getViewTypeCount() {
        // Three types give ListView a separate recycle pool for each, so a recycled view always
        // has its row's layout.
        return TYPE_MAX_COUNT;
    }

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_LECTURE = 1;
    private static final int TYPE_SEPARATOR = 2;
    private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;


    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);

        // Views are built only when no recycled one is passed in; the tag keeps the holder so
        // later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_CATEGORY:
                    convertView = mInflater.inflate(R.layout.list_item_lec, null);
                    holder.txttitle = convertView.findViewById(R.id.list_new_title);
                    holder.txtNum = convertView.findViewById(R.id.numD);
                    holder.txtNum2 = convertView.findViewById(R.id.numD2);
                    break;
                case TYPE_LECTURE:
                    convertView = mInflater.inflate(R.layout.list_item_lec, null);
                    holder.txttitle = convertView.findViewById(R.id.list_new_title);
                    holder.txtNum = convertView.findViewById(R.id.numD);
                    holder.txtNum2 = convertView.findViewById(R.id.numD2);
                    break;
                case TYPE_SEPARATOR:
                    // The header layout has only a title, so txtNum and txtNum2 stay null for
                    // separator rows.
                    convertView = mInflater.inflate(R.layout.list_item_header, null);
                    holder.txttitle = convertView.findViewById(R.id.hdtitle);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The language is read for each row, so a changed preference shows on the next redraw.
        int lang = app.getLang();
        switch (type) {
            case TYPE_CATEGORY:
                Category c = (Category) mData.get(position);
                // With lang 0 the title stays in the default font; any other value also
                // right-aligns it and switches to the Urdu font at size 22. Both number views are
                // hidden in either case.
                if (lang == 0) {
                    holder.txttitle.setText(Html.fromHtml(c.getName()));
                    holder.txtNum2.setVisibility(View.GONE);
                    holder.txtNum.setVisibility(View.GONE);
                    holder.txttitle.setBackgroundColor(0xFFF2F2F2);
                    holder.txttitle.setTypeface(holder.txttitle.getTypeface(), Typeface.BOLD);
                    // This break leaves the switch early, with the same effect as reaching the
                    // outer break.
                    break;
                } else {


                    holder.txttitle.setText(Html.fromHtml(c.getName()));
                    holder.txtNum2.setVisibility(View.GONE);
                    holder.txtNum.setVisibility(View.GONE);
                    holder.txttitle.setBackgroundColor(0xFFF2F2F2);
                    holder.txttitle.setTypeface(holder.txttitle.getTypeface(), Typeface.BOLD);
                    holder.txttitle.setGravity(Gravity.RIGHT);

                    holder.txttitle.setTypeface(app.getUrduTypeFace());
                    holder.txttitle.setTextSize(22);

                }
                break;
            case TYPE_LECTURE:
                Lecture l = (Lecture) mData.get(position);
                // A lecture shows one number: lang 0 keeps txtNum, any other language keeps
                // txtNum2.
                if (lang == 0) {
                    holder.txttitle.setText(Html.fromHtml(l.getTitle()));
                    holder.txtNum2.setVisibility(View.GONE);
                } else {
                    holder.txttitle.setText(Html.fromHtml(l.getUrdutitle()));
                    holder.txttitle.setGravity(Gravity.RIGHT);
                    holder.txtNum.setVisibility(View.GONE);
                    holder.txttitle.setTypeface(app.getUrduTypeFace());
                    holder.txttitle.setTextSize(22);

                }
                break;
            case TYPE_SEPARATOR:

                // The stored String is the separator's text, rendered as HTML.
                holder.txttitle.setText(Html.fromHtml(mData.get(position).toString()));
                if (!(lang == 0)) {
                    holder.txttitle.setGravity(Gravity.RIGHT);
                    holder.txttitle.setTypeface(app.getUrduTypeFace());
                    holder.txttitle.setTextSize(22);
                }
                break;


        }
        // separators carry no number; lectures are numbered after the categories
        if(!mSeparatorsSet.contains(position)) {
            if(mLecsSet.contains(position)){
                if(mSCategsSet.size() > 0) {
                    // Example: with categories at positions 0 and 1 and a separator at 2, a
                    // lecture at position 3 shows 3 - 2 = 1; separators are not subtracted, so
                    // each one before a lecture raises its number by one.
                    holder.txtNum.setText("" + (position - mSCategsSet.size()));
                    holder.txtNum2.setText("" + (position - mSCategsSet.size()));
                }
                else
                {
                    holder.txtNum.setText("" + position);
                    holder.txtNum2.setText("" + position);
                }
            }else{
                // Category rows get their own position as text, though both number views are
                // hidden for them.
                holder.txtNum.setText("" + (position));
                holder.txtNum2.setText("" + (position));
            }
        }
        return convertView;
    }

    /**
     * Caches a row's views; separator rows fill only txttitle.
     */
    public class ViewHolder {

        TextView txttitle, txtNum, txtNum2;

    }
}
