/*
 * Bottom sheet with a single seek bar that turns its progress into a stored font size, starting at
 * 100 and rising in steps of 15. The stored value is read once when the view is built and written
 * back on each change the user makes.
 */
package com.galvimex.andfck.fragment.news;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galvimex.andfck.R;
import com.galvimex.andsportfive.util.PreferenceUtils;

public class NewsFontSizeDialog extends BottomSheetDialogFragment {

    public static final String DIALOG_TAG = "NewsFontSizeDialog";

    public static NewsFontSizeDialog newInstance() {
        Bundle args = new Bundle();

        NewsFontSizeDialog fragment = new NewsFontSizeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_font_size, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SeekBar seekBar = view.findViewById(R.id.font_seek_bar);
        // This is the inverse of the write below and uses integer division: a stored 130 gives
        // progress 2, and a stored 120 also gives 1. The same 100 is passed to getFontSize and
        // used as the base, so a result of 100 lands on progress 0.
        seekBar.setProgress((PreferenceUtils.getFontSize(100) - 100) / 15);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // Only changes made by the user are saved, so programmatic progress updates never
                // write a value. For example, progress 3 stores 100 + 15 * 3 = 145.
                if (fromUser) {
                    PreferenceUtils.setFontSize(100 + 15 * progress);
                }
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
                //Nothing
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                //Nothing
            }
        });
    }
}
