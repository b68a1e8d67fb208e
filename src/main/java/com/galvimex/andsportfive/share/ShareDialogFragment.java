/*
 * Shows a bottom sheet grid of the apps that can receive an ACTION_SEND of the share data's MIME
 * type, and shares to the one the user taps. The ShareData comes from the fragment arguments in
 * onCreate, and the adapter's item clicks come back to onClick. When images are needed,
 * ImageAsyncTask first downloads them with Glide, stores them as JPEG files under filesDir/images
 * and exposes them as FileProvider URIs, then calls sharing on the main thread. The Facebook app's
 * package is routed through the Facebook SDK ShareDialog, while any other package gets an explicit
 * intent from ShareUtils aimed at the tapped activity.
 */
package com.galvimex.andsportfive.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galvimex.andsportfive.R;
import com.galvimex.andsportfive.view.DividerItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {
  public final static String TAG_FG = "ShareDialogFragment";
  private final static String TAG_SHARE = "shareData";

  private ShareData mShareData;
  private ShareIntentAdapter mAdapter;
  private ImageAsyncTask mTask;

  /**
   * onCreate reads the data back from the arguments under TAG_SHARE, so a fragment built without
   * this factory has no arguments to read.
   */
  public static ShareDialogFragment newInstance(final ShareData data) {
    final ShareDialogFragment fragment = new ShareDialogFragment();
    final Bundle args = new Bundle();
    args.putParcelable(TAG_SHARE, data);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle bundle = getArguments();
    mShareData = bundle.getParcelable(TAG_SHARE);

    // The adapter is built here, before any view exists, so the PackageManager query runs once per
    // fragment instance rather than on every view re-creation.
    mAdapter = new ShareIntentAdapter(getActivity(), mShareData);
    mAdapter.setOnItemClickListener(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_share_dialog, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    final RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
    rv.setAdapter(mAdapter);
    rv.setHasFixedSize(true);
    // Three columns, scrolling vertically.
    final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
    rv.setLayoutManager(layoutManager);
    final int padding = getResources().getDimensionPixelSize(R.dimen.m5);
    rv.addItemDecoration(new DividerItemDecoration(padding, padding, padding, padding));
  }

  @Override
  public void onClick(View v) {
    // The tag is the adapter position stored in onBindViewHolder, and it indexes the same
    // resolved-activity list the adapter shows.
    final int position = (int) v.getTag();
    final ResolveInfo info = mAdapter.getItem(position);
    // With images required, sharing is deferred: the task downloads first and calls sharing from
    // onPostExecute, and only if the fragment is still resumed.
    if(mShareData.isNeededImageUris()) {
      new ImageAsyncTask(this, info).execute(mShareData);
    } else {
      sharing(info, mShareData);
    }
  }

  private void sharing(final ResolveInfo info, final ShareData data) {
    // The package name picks the path, so only the Facebook app package uses SDK content and every
    // other app gets an Android intent.
    switch (info.activityInfo.packageName) {
      case ShareUtils.FACEBOOK:
        final ShareContent fbContent = ShareUtils.getFbShareContent(getActivity(), data);
        // fbContent is null for a photo share with no loaded bitmaps, and canShow checks whether
        // the SDK dialog supports that content class.
        if(fbContent != null && ShareDialog.canShow((Class) fbContent.getClass())) {
          ShareDialog.show(this, fbContent);
        } else {
          Log.e(TAG_FG, "not can show ShareDialog");
        }
        break;
      default:
        final Intent intent = ShareUtils.getShareIntent(getActivity(), data);
        // setClassName makes the intent explicit, so it opens exactly the activity that was tapped
        // instead of a system chooser.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        if(!isDetached()) {
          startActivity(intent);
        } else {
          Toast.makeText(getContext(), R.string.error, Toast.LENGTH_SHORT).show();
          FirebaseCrashlytics.getInstance().log("NO sharing, because ShareDialogFragment isDetached");
        }
        break;
    }
    // Reached from every branch, so the sheet closes even when nothing was shared.
    dismiss();
  }

  /**
   * Holds the fragment only weakly so a pending download does not keep a closed dialog alive.
   * mInfo is the tapped target, and it is passed on to sharing after the download.
   */
  private static class ImageAsyncTask extends AsyncTask<ShareData, Void, ShareData> {
    private final WeakReference<ShareDialogFragment> mWeakFragment;
    private final ResolveInfo mInfo;
    private ProgressDialog mDlg;

    public ImageAsyncTask(ShareDialogFragment fragment, ResolveInfo info) {
      mWeakFragment = new WeakReference<>(fragment);
      mInfo = info;
    }

    @Override
    protected void onPreExecute() {
      final ShareDialogFragment fragment = mWeakFragment.get();
      // The progress dialog is shown only while the fragment is resumed. Otherwise mDlg stays
      // null, which onPostExecute checks before dismissing it.
      if(fragment != null && fragment.isResumed()) {
        mDlg = new ProgressDialog(fragment.getActivity());
        mDlg.setIndeterminate(true);
        mDlg.show();
      }
    }

    @Override
    protected ShareData doInBackground(ShareData... datas) {
      final ShareData data = datas[0];
      final String[] urls = data.getImageUrls();
      Bitmap bitmap;
      // If the fragment is gone or detached, the data is returned without bitmaps or URIs.
      final ShareDialogFragment tempFragment = mWeakFragment.get();
      if(tempFragment != null && !tempFragment.isDetached()) {
        final ArrayList<Uri> uris = new ArrayList<>();
        final ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for(String url : urls) {
          try {
            // submit().get() blocks this worker thread until Glide finishes. Any exception skips
            // that URL, so the result lists can be shorter than urls.
            bitmap = Glide.with(tempFragment).asBitmap().load(url).submit().get();
            Uri uri = null;
            if(bitmap != null) {
              bitmaps.add(bitmap);
              // The file name is the URL's hash code, so the same URL maps to the same file on
              // every share.
              uri = saveBitmapToDiskCache(tempFragment.getContext(), bitmap, String.valueOf(url.hashCode()));
            }
            if(uri != null) {
              uris.add(uri);
            }

          } catch (Exception e) {
            continue;
          }
        }
        // Bitmaps are kept even when saving a file failed. The Facebook path reads the bitmaps,
        // while the intent path reads the URIs.
        data.setBitmaps(bitmaps);
        data.setImageUris(uris);
      }
      return data;
    }

    @Override
    protected void onPostExecute(ShareData shareData) {
      if(mDlg != null) {
        mDlg.dismiss();
      }

      final ShareDialogFragment fragment = mWeakFragment.get();
      // If the fragment is no longer resumed, the downloaded data is dropped and nothing is
      // shared.
      if(fragment != null && fragment.isResumed()) {
        fragment.sharing(mInfo, shareData);
      }
    }

    private static Uri saveBitmapToDiskCache(Context context, Bitmap bitmap, String name) {
      FileOutputStream out = null;
      try {
        final File path = new File(context.getFilesDir(), "images");
        // An existing plain file named "images" is deleted and replaced by a directory.
        if (!path.exists() || path.isFile()) {
          path.delete();
          path.mkdirs();
        }

        final File file = new File(path, name + ".jpeg"); //Get file
        // createNewFile does nothing if the file exists, and the stream below then overwrites its
        // contents.
        file.createNewFile();
        out = new FileOutputStream(file); //Get OutputStream for file
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out); //Compress the bitmap and save in jpg format
        // getUriForFile throws if no FileProvider is configured for this authority and directory,
        // and the catch then turns that into a null return.
        final Uri uri = FileProvider.getUriForFile(context, ShareDialogFragment.getAuthority(context), file);
        Log.d("ttt", "auhtority: " + ShareDialogFragment.getAuthority(context));
        Log.d("ttt", "uri: " + uri);
        return uri;
      } catch (Exception ignore) {
      } finally {
        try {
          out.flush();
          out.close();
        } catch (Exception ignore) {}
      }
      // Any failure yields null, which the caller skips when collecting URIs.
      return null;
    }
  }

  /**
   * For example, package com.example.app gives the authority com.example.app.share_photo.
   */
  public static String getAuthority(Context context) {
    return context.getPackageName() + ".share_photo";
  }

  private static class ShareIntentAdapter extends RecyclerView.Adapter<ShareIntentAdapter.Holder> {
    private List<ResolveInfo> mData;
    private View.OnClickListener mItemClickListener;

    public ShareIntentAdapter(Context context, ShareData data) {
      // Only activities that accept ACTION_SEND with this share type's MIME type are listed, for
      // example text/plain for CONTENT.
      final Intent intent = new Intent(Intent.ACTION_SEND).setType(data.getTypeSharing().getMimeType());
      final PackageManager pm = context.getApplicationContext().getPackageManager();
      mData = pm.queryIntentActivities(intent, 0);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
      mItemClickListener = listener;
    }

    public ResolveInfo getItem(int position) {
      return mData.get(position);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
      // Every item gets the same listener, the fragment's onClick, which tells items apart by the
      // view tag.
      v.setOnClickListener(mItemClickListener);
      return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
      holder.itemView.setTag(position); //for click position
      
      final ResolveInfo info = getItem(position);

      // The label and icon come from the owning application rather than the activity, so two
      // targets from one app look the same.
      final String title = info.activityInfo.applicationInfo.loadLabel(holder.itemView.getContext().getPackageManager()).toString();
      final Drawable icon = info.activityInfo.applicationInfo.loadIcon(holder.itemView.getContext().getPackageManager());

      holder.tv.setText(title);
      holder.iv.setImageDrawable(icon);
    }

    @Override
    public int getItemCount() {
      return mData.size();
    }

    protected static class Holder extends RecyclerView.ViewHolder {
      private ImageView iv;
      private TextView tv;

      public Holder(View itemView) {
        super(itemView);
        iv = itemView.findViewById(R.id.iv);
        tv = itemView.findViewById(R.id.tv);
      }
    }
  }
}
