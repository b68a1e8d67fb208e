/*
 * Drawer fragment that builds the menu list and forwards clicks to the host when the host
 * implements MenuClickListener. It also sizes its top bar to the status bar height. Two optional
 * entries depend on a custom-fields request: each is added only when its switch reads "on" and a
 * url field exists, and its url is stored on the application object. Until that request finishes,
 * the adapter has no items and shows only its header. On failure, the menu is built without the
 * optional entries.
 */
package com.galvimex.andfck.menu;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.FckApplication;
import com.galvimex.andfck.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.menu.MenuClickListener;
import com.galvimex.andsportfive.menu.MenuParentItem;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.andsportfive.bo.RadioData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends NetcoDataFragment {

    /**
     * One adapter for the fragment's whole life, kept across view recreation; its listener is
     * attached in onAttach and cleared in onDetach.
     */
    private final MenuAdapter menuAdapter = new MenuAdapter();

    private Disposable disposable;

    @Override
    public void onAttach(@NonNull final Context context) {
        super.onAttach(context);
        // If the host does not implement MenuClickListener, menu clicks do nothing.
        if (context instanceof MenuClickListener) {
            final MenuClickListener menuClickListener = (MenuClickListener) context;
            menuAdapter.setMenuClickListener(menuClickListener);
        }
    }

    @Override
    public void onDetach() {
        menuAdapter.setMenuClickListener(null);
        super.onDetach();

        // The custom-fields request is released here on detach, and also before each new request
        // in onViewCreated.
        SportfiveRxApplication.releaseDisposable(disposable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_menu;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final View toolbar = view.findViewById(R.id.top_bar);

        ViewCompat.setOnApplyWindowInsetsListener(view, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull final View v, @NonNull final WindowInsetsCompat insets) {
                // The top bar's height is set to the status bar's top inset, so it reserves
                // exactly that space. The insets are returned as received.
                final ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                layoutParams.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                toolbar.setLayoutParams(layoutParams);
                return insets;
            }
        });

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // R.dimen.m7 and the light gray colour are passed to MenuItemDecoration; the same gray is
        // the idle icon tint in MenuAdapter.
        recyclerView.addItemDecoration(new MenuItemDecoration(getResources().getDimensionPixelSize(R.dimen.m7), ContextCompat.getColor(requireContext(), R.color.app_gray_light)));
        recyclerView.setAdapter(menuAdapter);

        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().getCustomFields()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CustomFieldsContainer>() {
                    @Override
                    public void onSuccess(final CustomFieldsContainer customFields) {
                        Boolean isTipsAvailable = false;

                        Boolean isMansAvailable = false;
                        if (customFields != null) {
                            final RadioData tipsSwitchModel = customFields.getModelByKey("tippspiel_switch");
                            final RadioData tipsUrlModel = customFields.getModelByKey("tippspiel_url");
                            final RadioData mansSwitchModel = customFields.getModelByKey("potm_switch");
                            final RadioData mansUrlModel = customFields.getModelByKey("potm_url");
                            // An entry is enabled only when its switch value is exactly "on" and a
                            // url model exists; the url value itself is not checked. The cast
                            // requires the application context to be a FckApplication, or it
                            // throws ClassCastException.
                            if (tipsSwitchModel != null && TextUtils.equals(tipsSwitchModel.getValue(), "on") && tipsUrlModel != null) {
                                ((FckApplication) getApplicationContext()).tipsUrl = tipsUrlModel.getValue();
                                isTipsAvailable = true;
                            }
                            if (mansSwitchModel != null && TextUtils.equals(mansSwitchModel.getValue(), "on") && mansUrlModel != null) {
                                ((FckApplication) getApplicationContext()).mansUrl = mansUrlModel.getValue();
                                isMansAvailable = true;
                            }
                        }
                        // A null container leaves both flags false, which gives the same menu as
                        // the error path.
                        menuAdapter.setMenuItems(getItems(isTipsAvailable, isMansAvailable));
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Any request error gives the base menu without game tips or player of the
                        // month.
                        menuAdapter.setMenuItems(getItems(false, false));
                    }
                });

    }

    /**
     * Insertion order is display order after the header. The first six entries carry icons, and
     * radio is always followed by at least five entries, so isLastItemWithIcon returns true at
     * radio's position.
     */
    private List<MenuParentItem> getItems(final Boolean isTipsAvailable, final Boolean isMansAvailable) {
        final List<MenuParentItem> items = new ArrayList<>();

        items.add(new MenuParentItem(R.id.menu_home, R.drawable.ic_home, getString(R.string.menu_home)));
        items.add(new MenuParentItem(R.id.menu_match_center, R.drawable.ic_match_center, getString(R.string.menu_match_center)));
        items.add(new MenuParentItem(R.id.menu_shop, R.drawable.ic_shops, getString(R.string.menu_shops)));

        items.add(new MenuParentItem(R.id.menu_club, R.drawable.ic_club, getString(R.string.menu_club)));

        items.add(new MenuParentItem(R.id.menu_calendar, R.drawable.ic_calendar, getString(R.string.menu_calendar)));

        items.add(new MenuParentItem(R.id.menu_radio, R.drawable.ic_radio, getString(R.string.menu_radio)));
        // The game tips and man entries carry icon 0, but MenuAdapter binds them through their own
        // view types with fixed text and click ids.
        if (isTipsAvailable) {
            items.add(new MenuParentItem(R.id.menu_game_tips, 0, getString(R.string.menu_game_tips)));
        }
        if (isMansAvailable) {
            items.add(new MenuParentItem(R.id.menu_man, 0, getString(R.string.menu_man)));
        }
        items.add(new MenuParentItem(R.id.menu_recommend_app, 0, getString(R.string.menu_recommend_app)));
        items.add(new MenuParentItem(R.id.menu_feedback, 0, getString(R.string.menu_feedback)));
        items.add(new MenuParentItem(R.id.menu_confidential, 0, getString(R.string.menu_confidential)));
        items.add(new MenuParentItem(R.id.menu_credits, 0, getString(R.string.menu_credits)));
        items.add(new MenuParentItem(R.id.menu_settings, 0, getString(R.string.menu_settings)));

        return items;
    }
}
