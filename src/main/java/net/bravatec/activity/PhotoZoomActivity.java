/*
 * Pages full-screen through a list of photos and adds a social bar for likes, comments, sharing
 * and a favorite star. The pager, photo list, current position and the request, like and favorite
 * helpers are inherited. This class keeps mPosition on the visible photo and refreshes the like
 * and comment badges on create, restore, resume and every page change. Replies arrive in a Handler
 * keyed by request code. Like and comment taps swap the icon and badge for a spinner until the
 * matching reply restores them.
 */
package net.bravatec.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bravatec.R;
import net.bravatec.activity.base.PhotoBrowserBaseActivity;
import net.bravatec.apis.CommentCount;
import net.bravatec.apis.Like;
import net.bravatec.apis.LikeCount;
import net.bravatec.apis.Photo;
import net.bravatec.apis.Tab;
import net.bravatec.constants.AppData;
import net.bravatec.constants.UI;
import net.bravatec.dialogs.ShareDialogFragment;
import net.bravatec.fragments.ImageFragment;
import net.bravatec.fragments.base.ImageBaseFragment;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

public class PhotoZoomActivity extends PhotoBrowserBaseActivity<Photo>{
	private ImageView favorite;
	private boolean favorited = false;
	
	/**
	 * onCreate registers this handler with setHandler. Each case key matches the request code used
	 * with sendApiRequest, sendLike or refreshBadge.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This restores the like icon and hides the spinner. A count of zero hides the badge
			// instead of showing "0".
			case 26: // like count
				findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(View.GONE);

				LikeCount count = (LikeCount) msg.obj;
				TextView badge = (TextView) findViewById(R.id.social_like_badge);
				if (count.getLikesCount() == 0) {
					badge.setVisibility(View.INVISIBLE);
				} else {
					badge.setVisibility(View.VISIBLE);
					badge.setText(Integer.toString(count.getLikesCount()));
				}

				break;
			// This only puts the like icon and badge back and hides the spinner, without changing
			// the badge text.
			case 24:
				findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(View.GONE);
				break;
			// For a photo with a Facebook id, this reply's state is ignored. Instead a request
			// with code 26 is sent, and its reply fills the badge under case 26.
			case 25: // like state of the user
				findViewById(R.id.social_like_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(View.VISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(View.GONE);

				// Facebook photos take their count from a separate request
				if (!StringUtils.isBlank(mPhotos.get(mPosition).getFacebookId())) {
					sendApiRequest(26, mPhotos.get(mPosition).getFacebookId());
					break;
				}

				Like like = (Like) msg.obj;
				TextView likeBadge = (TextView) findViewById(R.id.social_like_badge);
				// When the user has not liked the photo, the badge is hidden. Otherwise it shows
				// the value of getLikes.
				if (!like.isLiked()) {
					likeBadge.setVisibility(View.INVISIBLE);
				} else {
					likeBadge.setVisibility(View.VISIBLE);
					likeBadge.setText(like.getLikes());
				}

				break;

			// Works like the like count: the spinner goes away, and a zero count hides the badge.
			case 67: // comment count
				findViewById(R.id.social_comment_icon).setVisibility(View.VISIBLE);
				findViewById(R.id.social_comment_badge).setVisibility(View.VISIBLE);
				findViewById(R.id.social_comment_progress).setVisibility(View.GONE);

				CommentCount countComments = (CommentCount) msg.obj;
				TextView badgeComment = (TextView) findViewById(R.id.social_comment_badge);
				if (countComments.getCommentsCount() == 0) {
					badgeComment.setVisibility(View.INVISIBLE);
				} else {
					badgeComment.setVisibility(View.VISIBLE);
					badgeComment.setText(Integer.toString(countComments.getCommentsCount()));
				}

				break;
			// Sends a like for the current photo with no Facebook id.
			case 23:
				sendLike("image", mPhotos.get(mPosition).getId(), null);
				break;
			case 59: // notification message
				net.bravatec.apis.Message message = (net.bravatec.apis.Message) msg.obj;
				showAlert(AppData.TITLE, message);
				break;
			}
		}
	};
	
	/**
	 * Packs the album title, the start position, the full photo list and the background URL as
	 * extras.
	 */
	public static Intent getIntent(Context context, String backgroundUrl, String albumTitle, ArrayList<Photo> photos, int position) {
		Intent intent= new Intent(context, PhotoZoomActivity.class);
		intent.putExtra("PhotoBrowserBaseActivity:Title", albumTitle);
		intent.putExtra("PhotoBrowserBaseActivity:Position", position);
		intent.putParcelableArrayListExtra("PhotoBrowserBaseActivity:Photos", photos);
		intent.putExtra("AppMakerBase:backgroundUrl", backgroundUrl);
		
		return intent;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Updating mPosition here lets the handler cases and the bar's click listeners act on the
		// photo now shown.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mPosition = position;
				refreshBadge("image", mPhotos.get(position).getFacebookId(), mPhotos.get(position).getId());
				// The star is checked again for each page, and favorited always mirrors the icon
				// that is shown.
				favorited = isFavorite(mPhotos.get(position).getId(), Tab.TabType.IMAGE.name().toLowerCase());
				if(favorited) {
					favorite.setImageResource(R.drawable.ic_full_start);
				} else {
					favorite.setImageResource(R.drawable.ic_empty_star);
				}			
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
        // The handler is registered before the first refreshBadge so the reply has a receiver.
        setHandler(handler);
        // Tab.TabType.IMAGE.name().toLowerCase() yields "image", the same type string used as a
        // literal elsewhere in this class.
        refreshBadge(Tab.TabType.IMAGE.name().toLowerCase(), mPhotos.get(mPosition).getFacebookId(), mPhotos.get(mPosition).getId());
	}
	
	/**
	 * The layout must hold every social view that initSocialBar and the handler look up by id.
	 */
	protected void initContentView() {
		setContentView(R.layout.activity_photo_zoom);
	}
	
	@Override
	protected void initSocialBar() {
		// The bar takes the navigation background color. The four icons are tinted with the
		// navigation icon color using MULTIPLY.
		findViewById(R.id.social_bar).setBackgroundColor(UI.COLORS.getNavigationBackground());
		
		((ImageView)findViewById(R.id.social_like_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView)findViewById(R.id.social_comment_icon)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView)findViewById(R.id.social_share)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);
		((ImageView)findViewById(R.id.social_star)).setColorFilter(UI.COLORS.getNavigationIcon(), PorterDuff.Mode.MULTIPLY);

		View like = findViewById(R.id.social_like);
		like.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.social_like_icon).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_like_badge).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_like_progress).setVisibility(View.VISIBLE);
				// A blank Facebook id is sent as null, so only a non-blank id goes with the like.
				if(StringUtils.isBlank(mPhotos.get(mPosition).getFacebookId())) {
					sendLike("image", mPhotos.get(mPosition).getId(), null);
				} else {
					sendLike("image", mPhotos.get(mPosition).getId(), mPhotos.get(mPosition).getFacebookId());
				}
			}
		});
		View share = findViewById(R.id.social_share);
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title = mPhotos.get(mPosition).getAlbumTitle();
				// A missing album title becomes "" so the share text does not contain "null".
				if (title == null) {
					title = "";
				}
				String shareLink = null;
				// Any non-null Facebook id, even an empty one, selects the Facebook photo link.
				// Without one, the raw image URL is shared.
				if (mPhotos.get(mPosition).getFacebookId() != null) {
					shareLink = "http://www.facebook.com/photo.php?fbid=" + mPhotos.get(mPosition).getFacebookId();
				} else {
					shareLink = mPhotos.get(mPosition).getImageUrl();
				}

				// With title "Beach", the share text is "Beach", then the link, then the global
				// share link, on three lines.
				String description = title  + "\n" + shareLink + "\n" + UI.GLOBALS.getShareLink();
				ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(title, null, shareLink, shareLink, description);
				shareDialogFragment.show(getFragmentManager(), "share_dialog");
			}
		});
		View comments = findViewById(R.id.social_comment);
		comments.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The comment spinner stays until a comment count reply under case 67 arrives, for
				// example from the refreshBadge in onResume after returning from the comments
				// screen.
				findViewById(R.id.social_comment_icon).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_comment_badge).setVisibility(View.INVISIBLE);
				findViewById(R.id.social_comment_progress).setVisibility(View.VISIBLE);
				openCommentsActivity(mTitle, "image", mPhotos.get(mPosition).getFacebookId(), mPhotos.get(mPosition).getId(), backgroundUrl);
			}
		});
		
		// favorited is worked out before the star view is fetched, and both are ready before the
		// star's click listener uses them.
		favorited = isFavorite(mPhotos.get(mPosition).getId(), Tab.TabType.IMAGE.name().toLowerCase());
        favorite = ((ImageView)findViewById(R.id.social_star));
        if(favorited) {
        	favorite.setImageResource(R.drawable.ic_full_start);
        } else {
        	favorite.setImageResource(R.drawable.ic_empty_star);
        }
        
        favorite.setOnClickListener(new View.OnClickListener() {
	    	@Override
	      	public void onClick(View v) {
	    		// This updates the stored favorite first, then flips the flag and the star icon to
	    		// match the new state.
	    		if (favorited) {
	    			deleteFavorite(mPhotos.get(mPosition).getId(), Tab.TabType.IMAGE.name().toLowerCase());
	    		} else {
	    			addFavorite(mPhotos.get(mPosition).getId(), Tab.TabType.IMAGE.name().toLowerCase());
	    		}    		
	    		favorited = !(favorited);
	    		    		
	    		if(favorited) {
	            	favorite.setImageResource(R.drawable.ic_full_start);
	            } else {
	            	favorite.setImageResource(R.drawable.ic_empty_star);
	            }			
	      	}
        });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// mPosition may have changed during restore, so the badges are requested again for that
		// photo.
		refreshBadge(Tab.TabType.IMAGE.name().toLowerCase(), mPhotos.get(mPosition).getFacebookId(), mPhotos.get(mPosition).getId());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshBadge(Tab.TabType.IMAGE.name().toLowerCase(), mPhotos.get(mPosition).getFacebookId(), mPhotos.get(mPosition).getId());
	}


	@Override
	protected ImageBaseFragment getGalleryFragment(int position) {
		// Each page is an ImageFragment that shows the photo's image URL scaled with FIT_CENTER.
		return ImageFragment.newInstance(mPhotos.get(position).getImageUrl(), ImageView.ScaleType.FIT_CENTER, true);
	}
	
}
