/*
 * Wraps another RecyclerView adapter so that its rows appear with section title rows between them
 * and, when switched on, a search header row at position 0. setSections turns each section's first
 * content index into an outer position, and the position helpers use those positions to tell
 * header, title and content rows apart. They also map outer positions back to the wrapped
 * adapter's indices: drop one for the header, then one for each title at or before the position.
 * Content view types are passed out shifted by one and shifted back when view holders are created.
 * An observer on the wrapped adapter passes its changes on and gives focus back to the search
 * field.
 */
package com.melrador.ui.mystate.fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrador.ui.BusinessPopupImplementation;
import com.melrador.ui.mytstate.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.Arrays;
import java.util.Comparator;

public class SimpleSectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter
{
    private final static int ITEM_TYPE_SECTION_TITLE = 0;
    private final static int ITEM_TYPE_WHO_ARE_YOU_HEADER = 1;

    /**
     * Used for inflating rows and for getting the input method service that hides the keyboard.
     */
    private final Context mContext;
    /**
     * Set by the most recently created header view holder, so the observer and
     * DisplayWhoAreYouHeader can reach the live search field.
     */
    private EditText m_SearchWhoAreYouEditTextAdapter;
    /**
     * False when the wrapped adapter has no items; getItemCount then leaves out both content rows
     * and section titles.
     */
    private boolean mValid = true;
    /**
     * Keyed by each section's outer position (header excluded), so a key lookup tells whether a
     * position is a title row.
     */
    private SparseArray<Section> mSections = new SparseArray<Section>();
    boolean m_DislpayingWhoAreYouHeader = false;
    /**
     * Chooses which text view inside the section layout shows the title.
     */
    private boolean m_IsLongSectionText;
    private RecyclerView.Adapter m_ContentRecyclerViewAdapter;

    public SimpleSectionedRecyclerViewAdapter(Context context, boolean isLongSectionText, RecyclerView.Adapter contentRecyclerViewAdapter)
    {
        m_IsLongSectionText = isLongSectionText;
        m_ContentRecyclerViewAdapter = contentRecyclerViewAdapter;
        mContext = context;

        // Each callback first refreshes mValid, then notifies this adapter. It records beforehand
        // whether the search field had focus, so focus can be requested again after the rebind.
        m_ContentRecyclerViewAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged()
            {
                mValid = m_ContentRecyclerViewAdapter.getItemCount() > 0;
                // While the header is shown, content changes and range changes are not passed on;
                // inserts and removes below always are.
                if (!m_DislpayingWhoAreYouHeader)
                {
                    boolean needEditTextFocus = ((m_SearchWhoAreYouEditTextAdapter != null) && (m_SearchWhoAreYouEditTextAdapter.isFocused()));
                    notifyDataSetChanged();
                    if (needEditTextFocus)
                    {
                        m_SearchWhoAreYouEditTextAdapter.requestFocus();
                    }
                }
            }
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount)
            {
                mValid = m_ContentRecyclerViewAdapter.getItemCount() > 0;
                if (!m_DislpayingWhoAreYouHeader)
                {
                    boolean needEditTextFocus = ((m_SearchWhoAreYouEditTextAdapter != null) && (m_SearchWhoAreYouEditTextAdapter.isFocused()));
                    // The wrapped adapter's positionStart and itemCount are passed on as given,
                    // without mapping them to outer positions.
                    notifyItemRangeChanged(positionStart, itemCount);
                    if (needEditTextFocus)
                    {
                        m_SearchWhoAreYouEditTextAdapter.requestFocus();
                    }
                }
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                mValid = m_ContentRecyclerViewAdapter.getItemCount() > 0;
                boolean needEditTextFocus = ((m_SearchWhoAreYouEditTextAdapter != null) && (m_SearchWhoAreYouEditTextAdapter.isFocused()));
                notifyDataSetChanged();
                if (needEditTextFocus)
                {
                    m_SearchWhoAreYouEditTextAdapter.requestFocus();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount)
            {
                mValid = m_ContentRecyclerViewAdapter.getItemCount() > 0;
                boolean needEditTextFocus = ((m_SearchWhoAreYouEditTextAdapter != null) && (m_SearchWhoAreYouEditTextAdapter.isFocused()));
                notifyDataSetChanged();
                if (needEditTextFocus)
                {
                    m_SearchWhoAreYouEditTextAdapter.requestFocus();
                }
            }
        });
    }

    /**
     * Shows or hides the header row, refreshes every row and hides the soft keyboard of the last
     * created search field.
     */
    public void DisplayWhoAreYouHeader(boolean dislpayWhoAreYouHeader)
    {
        m_DislpayingWhoAreYouHeader = dislpayWhoAreYouHeader;
        notifyDataSetChanged();
        if (m_SearchWhoAreYouEditTextAdapter != null)
        {
            InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(m_SearchWhoAreYouEditTextAdapter.getWindowToken(), 0);
        }
    }

    /**
     * Gives the fast-scroll bubble the title of the section that contains the position. The loop
     * finds the first section starting after the position and uses the section before it. If even
     * the first section starts later, the first title is used. If none starts later, the last
     * title is used. With titles at 0 and 4, position 2 stops at i=1 and returns the first title.
     * With no sections the result is the empty string.
     */
    @Override
    public String getSectionName(int position)
    {
        String sectionName = "";

        if (m_DislpayingWhoAreYouHeader)
        {
            position--;
        }

        for (int i = 0; i < mSections.size(); i++)
        {
            Section section = mSections.valueAt(i);
            Section prevSection = null;

            if (i != 0)
            {
                prevSection = mSections.valueAt(i - 1);
            }

            if (section.sectionedPosition > position)
            {
                sectionName = prevSection == null ? mSections.valueAt(0).title.toString() : prevSection.title.toString();
                break;
            }
            else if (i == mSections.size() - 1)
            {
                sectionName = mSections.valueAt(i).title.toString();
                break;
            }
        }

        return sectionName;
    }

    public static class Section
    {
        /**
         * Index of the section's first item in the wrapped adapter.
         */
        int firstPosition;
        /**
         * Outer position of the title row, header not counted; filled in by setSections.
         */
        int sectionedPosition;
        CharSequence title;

        public Section(int firstPosition, CharSequence title)
        {
            this.firstPosition = firstPosition;
            this.title = title;
        }

        public CharSequence getTitle()
        {
            return title;
        }
    }

    private static class SectionTitleViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleTextView;

        /**
         * The id picks which text view in the inflated section layout holds the title; that view
         * is made visible.
         */
        public SectionTitleViewHolder(View view, int mTextResourceid)
        {
            super(view);

            titleTextView = (TextView) view.findViewById(mTextResourceid);
            titleTextView.setVisibility(View.VISIBLE);
        }
    }

    private static class WhoAreYouHeaderViewHolder extends RecyclerView.ViewHolder
    {
        EditText m_SearchWhoAreYouEditText;
        ImageView m_SearchWhoAreYouImageView;
        ImageView m_ClearSearchWhoAreYouImageView;
        Context m_Context;

        /**
         * Wires the search field and its two icons, and registers the field with the given
         * adapter.
         */
        public WhoAreYouHeaderViewHolder(Context context, View view, SimpleSectionedRecyclerViewAdapter simpleSectionedRecyclerViewAdapter)
        {
            super(view);

            m_Context = context;

            m_SearchWhoAreYouEditText = (EditText) view.findViewById(R.id.searchWhoAreYouEditText);
            m_SearchWhoAreYouEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (!hasFocus)
                    {
                        InputMethodManager imm = (InputMethodManager)m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(m_SearchWhoAreYouEditText.getWindowToken(), 0);
                    }
                }
            });

            simpleSectionedRecyclerViewAdapter.m_SearchWhoAreYouEditTextAdapter = m_SearchWhoAreYouEditText;
            m_SearchWhoAreYouEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
            {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
                {
                    boolean editorActionHandled = false;
                    // Only the search IME action is consumed; any other action returns false so
                    // default handling goes on.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH)
                    {
                        BusinessPopupImplementation.GetInstance(m_Context).RequestPopup(m_SearchWhoAreYouEditText.getText().toString(), "Who Are You Search");
                        editorActionHandled = true;
                    }
                    return editorActionHandled;
                }
            });
            m_SearchWhoAreYouEditText.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    m_SearchWhoAreYouImageView.setVisibility(View.GONE);
                    m_ClearSearchWhoAreYouImageView.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(s.toString()))
                    {
                        m_SearchWhoAreYouImageView.setVisibility(View.VISIBLE);
                        m_ClearSearchWhoAreYouImageView.setVisibility(View.VISIBLE);
                    }
                }
            });

            m_SearchWhoAreYouImageView = (ImageView)view.findViewById(R.id.searchWhoAreYouImageView);
            m_SearchWhoAreYouImageView.setVisibility(View.GONE);
            m_SearchWhoAreYouImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Same request as the keyboard search action, using the field's current text.
                    BusinessPopupImplementation.GetInstance(m_Context).RequestPopup(m_SearchWhoAreYouEditText.getText().toString(), "Who Are You Search");
                }
            });

            m_ClearSearchWhoAreYouImageView = (ImageView) view.findViewById(R.id.search_who_are_you_edittext_clear_imageview);
            m_ClearSearchWhoAreYouImageView.setVisibility(View.GONE);
            m_ClearSearchWhoAreYouImageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Emptying the text makes the text watcher above hide both icons.
                    m_SearchWhoAreYouEditText.setText("");
                }
            });
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeView)
    {
        RecyclerView.ViewHolder retViewHolder;

        if (typeView == ITEM_TYPE_WHO_ARE_YOU_HEADER)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_who_are_you_header, parent, false);
            retViewHolder = new WhoAreYouHeaderViewHolder(mContext, view, this);
        }
        else if (typeView == ITEM_TYPE_SECTION_TITLE)
        {
            View view = LayoutInflater.from(mContext).inflate(R.layout.contacts_list_section, parent, false);
            int mTextResourceid = R.id.section_text_short;
            if (m_IsLongSectionText)
            {
                mTextResourceid = R.id.section_text_long;
            }
            retViewHolder = new SectionTitleViewHolder(view, mTextResourceid);
        }
        else
        {
            // Undoes the +1 added in getItemViewType before asking the wrapped adapter for its
            // holder.
            retViewHolder = m_ContentRecyclerViewAdapter.onCreateViewHolder(parent, typeView - 1);
        }
        return retViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        if (isWhoAreYouHeaderPosition(position))
        {
            // The header holder sets up all its views in its constructor, so nothing is bound
            // here.
            WhoAreYouHeaderViewHolder whoAreYouHeaderViewHolder = (WhoAreYouHeaderViewHolder) viewHolder;
        }
        else if (isSectionTitlePosition(position))
        {
            // Section keys do not count the header, so the position is moved back one before the
            // lookup.
            if (m_DislpayingWhoAreYouHeader)
            {
                position--;
            }
            CharSequence titleCharSequence = mSections.get(position).title;
            SectionTitleViewHolder sectionViewHolder = (SectionTitleViewHolder) viewHolder;
            sectionViewHolder.titleTextView.setText(titleCharSequence);
        }
        else
        {
            m_ContentRecyclerViewAdapter.onBindViewHolder(viewHolder, sectionedPositionToPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        int retViewType;

        if (isWhoAreYouHeaderPosition(position))
        {
            retViewType = ITEM_TYPE_WHO_ARE_YOU_HEADER;
        }
        else if (isSectionTitlePosition(position))
        {
            retViewType = ITEM_TYPE_SECTION_TITLE;
        }
        else
        {
            // content view types are shifted by one past the section title type
            retViewType = m_ContentRecyclerViewAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
        }

        return retViewType;
    }

    /**
     * Sorts the caller's array in place by firstPosition. Each title's outer position is its
     * firstPosition plus the number of titles placed before it. Sections at 0 and 3 get positions
     * 0 and 4, and content items 0 to 2 land at 1 to 3. Sorting keeps the keys rising as
     * SparseArray.append adds them. Sections that share a firstPosition still get distinct
     * positions.
     */
    public void setSections(Section[] sections)
    {
        mSections.clear();

        Arrays.sort(sections, new Comparator<Section>()
        {
            @Override
            public int compare(Section o, Section o1)
            {
                return (o.firstPosition == o1.firstPosition) ? 0 : ((o.firstPosition < o1.firstPosition) ? -1 : 1);
            }
        });

        int offset = 0; // offset positions for the headers we're adding
        for (Section section : sections)
        {
            section.sectionedPosition = section.firstPosition + offset;
            mSections.append(section.sectionedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Removes the header, then subtracts one for each title at or before the position. Without a
     * header and with titles at 0 and 4, outer position 5 passes both titles and maps to wrapped
     * index 3. With the header, outer 6 gives the same result.
     */
    private int sectionedPositionToPosition(int sectionedPosition)
    {
        if (m_DislpayingWhoAreYouHeader)
        {
            sectionedPosition--;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++)
        {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition)
            {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    /**
     * The header can only occupy position 0, and only while it is displayed.
     */
    private boolean isWhoAreYouHeaderPosition(int position)
    {
        return m_DislpayingWhoAreYouHeader && (position == 0);
    }
    private boolean isSectionTitlePosition(int position)
    {
        if (m_DislpayingWhoAreYouHeader)
        {
            position--;
        }
        return mSections.get(position) != null;
    }

    @Override
    public long getItemId(int position)
    {
        boolean isSectionHeaderPosition = isSectionTitlePosition(position);
        int sectionKey = position;
        if (m_DislpayingWhoAreYouHeader)
        {
            sectionKey--;
        }
        return isSectionHeaderPosition
                ? Integer.MAX_VALUE - mSections.indexOfKey(sectionKey)
                : m_ContentRecyclerViewAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemCount()
    {
        int numOfItems = 0;

        if (m_DislpayingWhoAreYouHeader)
        {
            numOfItems++;
        }

        if (mValid)
        {
            numOfItems += (m_ContentRecyclerViewAdapter.getItemCount() + mSections.size());
        }

        return numOfItems;
    }
}
