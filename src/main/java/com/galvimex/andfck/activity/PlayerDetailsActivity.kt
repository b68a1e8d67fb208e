/*
 * Shows a swipeable pager of player detail pages, one fragment per SquadModel passed in the launch
 * intent, under a shared header image that follows the selected player. The launch intents pack
 * the player list, the start position and an analytics tag into extras. initViews reads those
 * extras, builds the adapter and pager, and the page-change listener swaps the header portrait.
 * Each page fragment receives its player and tag as arguments, lists the player's details
 * vertically and reports a screen view built from the tag and the player name.
 */
package com.galvimex.andfck.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.NavUtils
import androidx.core.graphics.Insets
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.galvimex.andfck.R
import com.galvimex.andfck.adapter.PlayerDetailAdapter
import com.galvimex.andsportfive.fragment.NetcoDataFragment
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils
import com.galvimex.andsportfive.util.GlideUtils
import com.galvimex.sportfive.model.squad.SquadModel
import java.util.Locale

class PlayerDetailsActivity : BaseFckUpActivity() {

    companion object {
        private const val TAG_PLAYER_LIST = "playerList"
        private const val TAG_POSITION = "position"
        private const val TAG_PARAM = "tag_param"

        @JvmStatic
        fun getLaunchIntent(context: Context, player: SquadModel): Intent {
            // Single-player entry: a one-item list at position 0 with no tag, so the tracked
            // screen path contains "null" where the tag goes.
            return getLaunchIntent(context, arrayListOf(player), 0, null)
        }

        @JvmStatic
        fun getLaunchIntent(
            context: Context,
            playerList: List<SquadModel>,
            position: Int,
            tag: String?
        ): Intent {
            return Intent(context, PlayerDetailsActivity::class.java)
                .putParcelableArrayListExtra(
                    TAG_PLAYER_LIST,
                    playerList as ArrayList<SquadModel>
                )
                .putExtra(TAG_POSITION, position)
                .putExtra(TAG_PARAM, tag)
        }

    }

    private lateinit var ivAvatar: ImageView

    private lateinit var mAdapter: PlayerDetailsAdapter

    private val mPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            // The header falls back to the placeholder drawable when the portrait URL is null or
            // contains "missing".
            val potraitImage = mAdapter.getItemByPosition(position).potraitImage
            if (potraitImage != null && !potraitImage.contains("missing")) {
                GlideUtils.loadTopCrop(
                    ivAvatar, potraitImage,
                    R.drawable.player_details_header_picture
                )
            } else {
                ivAvatar.setImageResource(R.drawable.player_details_header_picture)
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // A missing list extra gives null, which the adapter turns into an empty list.
        val playerList = intent.getParcelableArrayListExtra<SquadModel>(TAG_PLAYER_LIST)
        val position = intent.getIntExtra(TAG_POSITION, 0)

        ivAvatar = findViewById(R.id.author_logo)
        mAdapter = PlayerDetailsAdapter(supportFragmentManager, playerList, intent.getStringExtra(TAG_PARAM))
        findViewById<ViewPager>(R.id.view_pager).apply {
            adapter = mAdapter
            addOnPageChangeListener(mPageChangeListener)
            // Setting currentItem to 0 on a fresh pager fires no onPageSelected, so the first
            // page's header is set by calling the listener directly. Any other start position
            // triggers the listener through the currentItem change.
            if (position == 0) {
                mPageChangeListener.onPageSelected(0)
            } else {
                currentItem = position
            }
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_player_detail

    /**
     * navigateUpFromSameTask throws when no parent activity is declared; the catch then just
     * closes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            try {
                NavUtils.navigateUpFromSameTask(this)
            } catch (e: Exception) {
                finish()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Gives the nav_bar view the height of the bottom system inset, so content stays clear of the
     * navigation bar in edge-to-edge mode.
     */
    override fun onSystemInsetsReceived(insets: Insets) {
        findViewById<View>(R.id.nav_bar)
            .updateLayoutParams<ViewGroup.LayoutParams> {
                height = insets.bottom
            }
    }

    /**
     * Supplies the default ad page that showBannerAndToaster uses when it gets no explicit id.
     */
    override fun getAdPageResourceId(): Int {
        return R.string.ad_page_id_goalkeeper_details
    }

    /**
     * FragmentStatePagerAdapter keeps only nearby page fragments alive and saves state for the
     * rest. Every page gets the same analytics tag.
     */
    private class PlayerDetailsAdapter(
        fm: FragmentManager?,
        playerList: List<SquadModel>?,
        private val analyticsTag: String?
    ) : FragmentStatePagerAdapter(fm!!) {
        private val mData: List<SquadModel> = playerList ?: ArrayList()
        override fun getItem(position: Int): Fragment {
            return PlayerDetailsFragment.newInstance(getItemByPosition(position), analyticsTag)
        }

        override fun getCount(): Int {
            return mData.size
        }

        /**
         * There is no bounds check, so position must lie in 0 until getCount.
         */
        fun getItemByPosition(position: Int): SquadModel {
            return mData[position]
        }
    }

    class PlayerDetailsFragment : NetcoDataFragment() {
        companion object {
            private const val TAG_PLAYER = "player"
            private const val PARAM_TAG = "param_tag"

            fun newInstance(player: SquadModel, tag: String?): PlayerDetailsFragment {
                return PlayerDetailsFragment().apply {
                    arguments = bundleOf(
                        TAG_PLAYER to player,
                        PARAM_TAG to tag
                    )
                }
            }
        }

        /**
         * Both fields are filled from arguments in onCreate, which runs before onViewCreated reads
         * them.
         */
        private var mPlayer: SquadModel? = null
        private var tag: String? = null

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val recyclerView = view.findViewById<RecyclerView>(R.id.player_recycler_view)
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = PlayerDetailAdapter(mPlayer)
            // Locale.ENGLISH keeps the path format independent of the device locale; for a tag T
            // and player name N the path is "/der fck/kader/T/N".
            FirebaseAnalyticsUtils.trackScreen(activity, String.format(Locale.ENGLISH, "/der fck/kader/%s/%s", tag, mPlayer!!.name))
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            mPlayer = requireArguments().getParcelable(TAG_PLAYER)
            tag = requireArguments().getString(PARAM_TAG)
        }

        override fun getLayoutId(): Int {
            return R.layout.view_player_details
        }
    }
}
