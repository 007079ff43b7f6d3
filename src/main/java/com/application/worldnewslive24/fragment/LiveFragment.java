/*
 * Shows the list of live news channels and keeps its channel table and app settings in step with a
 * server. When the view is created, one update-check request starts, and its callback stores ad,
 * about and emergency settings in preferences. The same callback decides whether to refetch the
 * channel list or reuse the rows already in the local table, and whether to prompt for an app
 * update. The channel-list callback rewrites the Item table and then builds the expandable list; a
 * channel click opens one of three player screens, chosen by the saved view mode.
 */
package com.application.worldnewslive24.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.android.volley.RequestQueue;
import com.application.worldnewslive24.AdsUtil.AdIdUtil;
import com.application.worldnewslive24.MainActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.adapter.LiveListAdapter;
import com.application.worldnewslive24.callback.IContentCallback;
import com.application.worldnewslive24.callback.InitDialogCallBack;
import com.application.worldnewslive24.callback.LiveUrlContentCallback;
import com.application.worldnewslive24.db.Item;
import com.application.worldnewslive24.field.ChannelUrlField;
import com.application.worldnewslive24.field.ContentField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.field.UpdateCheckField;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.logic.LiveUrlUpDateCheckLogic;
import com.application.worldnewslive24.logic.UpDateCheckLogic;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.AnimatedExpandableListView;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment that owns the channel list view and handles clicks on the view-mode button itself.
 */
public class LiveFragment extends BaseFragment implements View.OnClickListener{

	private AnimatedExpandableListView mListView = null;
	private LiveListAdapter mLiveListAdapter = null;
	private Button mModeSettingsBtn;
	private MainActivity mMainActivity;
	private ArrayList<HashMap<IField, Object>> mItemList = null;
	private HashMap<IField, Object> mMap = null;
	private String mViewMode = null;
	private ProgressDialog mProgressDialog;
	/**
	 * Server values from the update check, written by the update callback; if the response has
	 * several items, the last item's values remain.
	 */
	public String version_code = null;
	public String version_name = null;
	public String update_flag = null;
	public String update_message = null;
	public String update_URL = null;
	public String admob_mediation_flag = null;
	public String channel_url_version = null;
	public String emergency_flag = null;
	public String emergency_message = null;
	public String adswitch_code = null;
	public String about_text = null;
	public String about_tac = null;
	public String about_tactext = null;
	public UpDateCheckLogic mUpDateCheckLogic;
	public ArrayList<HashMap<IField, Object>> mUpdateListItems;
	public HashMap<IField, Object> mHashMap;
	private LiveUrlUpDateCheckLogic mLiveUrlUpDateCheckLogic;
	private ArrayList<HashMap<IField, Object>> mLiveUrlUpDateCheckItems;
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener;
	private RequestQueue mQueue = null;
	private InitDialogCallBack mInitDialogCallBack;
	/**
	 * Channel list version saved from the previous check under CHANNEL_URL_VERSION_KEY, compared
	 * with the version the server has just sent.
	 */
	private String mCurrentChannnelListVersion;
	private String mNextChannnelListVersion;
	public AlertDialog updatealertDialog;
	private static final String TAG = "LiveFragment";
	
	/**
	 * Each time the fragment resumes, list animation is switched back on for an adapter that
	 * already exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mLiveListAdapter != null) {
			mLiveListAdapter.isAnim = true;
		}
	}
	
	/**
	 * Keeps the host as MainActivity; any Activity that hosts this fragment is cast to that type,
	 * and a non-Activity context leaves the field unchanged.
	 */
	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			mMainActivity = (MainActivity) context;
		}
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		
		View rootview = inflater.inflate(R.layout.fragment_live, container, false);
		mModeSettingsBtn = (Button) rootview.findViewById(R.id.mode_btn);
		mMainActivity.setModeChangeButtonListener(mModeSettingsBtn);
		// The saved view mode falls back to "Normal" when no value has been stored, so the button
		// always shows a mode label.
		String mode = PreferencesUtils.getPreferences(this.getActivity(), "VIEW_MODE", "");
		if ("".equals(mode) || mode.length() == 0) {
			mode = "Normal";
		}
		mMainActivity.onChange(mModeSettingsBtn, mode);
		mModeSettingsBtn.setOnClickListener(this);
			// A long press hides the mode button; returning false leaves the long press
			// unconsumed.
			mModeSettingsBtn.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					view.setVisibility(View.INVISIBLE);
					return false;
				}
			});
			
		mListView = (AnimatedExpandableListView) rootview.findViewById(R.id.livelistview);
		mListView.setGroupIndicator(null);
		
		  // Adds four columns to the wnl24 table once per install, on API 14 and up. The
		  // INIT_UPDATE flag is written before the ALTER statements, so they are never run again,
		  // even if one of them throws.
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				if (PreferencesUtils.getPreferences(getActivity(), "INIT_UPDATE", "").equals("")) {
					PreferencesUtils.setPreferences(getActivity(), "INIT_UPDATE", "TRUE");
					 SQLiteUtils.execSql("ALTER TABLE wnl24 ADD COLUMN iconurl TEXT"); 
					 SQLiteUtils.execSql("ALTER TABLE wnl24 ADD COLUMN channelweburl TEXT");
					 SQLiteUtils.execSql("ALTER TABLE wnl24 ADD COLUMN youtubeid TEXT");
					 SQLiteUtils.execSql("ALTER TABLE wnl24 ADD COLUMN channelinfo TEXT");
				}
			 } catch(Exception e) {
				 if (e != null) e.printStackTrace();
			 } 
		  }
		 
		
		// Starts the update check; the channel list is filled later, from that request's callback,
		// not here.
		initUpdateApi();	
		
		//ga tracker
		final ApplicationBase application = (ApplicationBase) getActivity().getApplication();
		tracker = application.getTracker(
			     ApplicationBase.TrackerName.APP_TRACKER);
		
		// Show InitSetting Dialog
		((MainActivity)getActivity()).showInitSettingDialog();
		
		return rootview;
	}
	
	
	/**
	 * Drops the view, adapter and list references; a later initiLayout call builds them again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
		mLiveListAdapter = null;
		mItemList = null;
		mMap = null;
		mViewMode = null;
	}
	  
	 /**
	  * Handles the update-check response; a response with no items goes to onError, which only
	  * signals the activity that loading has finished.
	  */
	 private IContentCallback iContentCallback_updatecheck = new IContentCallback() {
			
			@Override
			public void onStart() {}
			
			@Override
			public void onError(final Exception e) {
				
				if (null != mMainActivity)
					mMainActivity.onFinish();
				
			    
			}
			
			@Override
			public void onComplete(final List<HashMap<IField, Object>> entity) {
				
				try {
					if (null != mMainActivity)
						mMainActivity.onFinish();
					if (entity.size() == 0){ 
						onError(null);
					} else if (entity != null) {
						HashMap<IField, Object> firstItem = entity.get(0);
						// The rest runs only when the first item carries the update-check tag, so
						// a response of another type is ignored.
						if (firstItem.containsKey(Tag.UPDATE_FLAG_URL)) {
							
							for (HashMap<IField, Object> updateitem : entity) {
								
								version_code = (updateitem.get(UpdateCheckField.version_code)).toString();
								version_name = (updateitem.get(UpdateCheckField.version_name)).toString();
								update_flag = updateitem.get(UpdateCheckField.update_flag).toString();
								update_message = updateitem.get(UpdateCheckField.update_message).toString();
								update_URL = updateitem.get(UpdateCheckField.update_URL).toString();
								admob_mediation_flag = updateitem.get(UpdateCheckField.admob_mediation_flag).toString();
								PreferencesUtils.setPreferences(getActivity(), "admob_mediation_flag", admob_mediation_flag);
								adswitch_code = updateitem.get(UpdateCheckField.adswitch_code).toString();
								PreferencesUtils.setPreferences(getActivity(), "adswitch_code", adswitch_code);
								// Stores each character of the ad switch code under its own key,
								// numbered from 1; for example "101" gives adswitch_code1="1",
								// adswitch_code2="0" and adswitch_code3="1".
								for(int i=0;i<adswitch_code.length();i++) {
									PreferencesUtils.setPreferences(getActivity(), "adswitch_code" + String.valueOf(i+1), String.valueOf(adswitch_code.charAt(i)));
									LogUtil.d(adswitch_code, "adswitch_code" + String.valueOf(i) + " = " + String.valueOf(adswitch_code.charAt(i)));
								}
								AdIdUtil adidutil = AdIdUtil.getInstance();
								adidutil.setAdmobBannerId(admob_mediation_flag);
								adidutil.setAdmobInterstitialId(admob_mediation_flag);
								channel_url_version = updateitem.get(UpdateCheckField.channel_url_version).toString();
								
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
									mCurrentChannnelListVersion = PreferencesUtils.getPreferences(getActivity(),
											"CHANNEL_URL_VERSION_KEY","");
									mNextChannnelListVersion = channel_url_version;
									// Reuses the stored channels only when the table has at least
									// one row and the saved list version is non-empty and equal to
									// the server's. Even then, the list is fetched again if the
									// app version name has changed since the last fetch. Example:
									// saved "5", server "5", same app version, so initiLayout
									// reads the table; saved "5", server "6", so the list is
									// fetched.
									if (isLatestLiveUrl() && !mCurrentChannnelListVersion.isEmpty() &&
											mCurrentChannnelListVersion.equals(mNextChannnelListVersion)) {
										if (!compareVersionName()) {
											initLiveUrlUpdateApi();
										} else {
											initiLayout();	
										}
									} else {
										// Refetches and saves the server's list version at once,
										// before the fetch has finished.
										initLiveUrlUpdateApi();
										PreferencesUtils.setPreferences(getActivity(),"CHANNEL_URL_VERSION_KEY",
												mNextChannnelListVersion);	
									}
								} 
								emergency_flag =updateitem.get(UpdateCheckField.emergency_flag).toString();
								emergency_message = updateitem.get(UpdateCheckField.emergency_message).toString();
								
								if (emergency_flag.equals("1")) {
						        // The first 100 characters identify the message already confirmed by the user
						        String flagmessage=emergency_message.substring(0, Math.min(100, emergency_message.length()));
						        LogUtil.d("xxxxxxx", PreferencesUtils.getPreferences(getActivity(), "EMERGENCY_CONFIRMATION", ""));
						    	// The notice appears when no confirmation is stored, or when the
						    	// stored message prefix differs from this one. A new message
						    	// therefore shows even after an earlier "Don't show again".
						    	if(PreferencesUtils.getPreferences(getActivity(), "EMERGENCY_CONFIRMATION", "").equals("") || !PreferencesUtils.getPreferences(getActivity(), "EMERGENCY_MESSAGE", "").equals(flagmessage)) {
						    		// Clears the confirmation so that it is set again only if the
						    		// checkbox is ticked in this new dialog.
						    		PreferencesUtils.setPreferences(getActivity(), "EMERGENCY_CONFIRMATION", "");
						    		emergencyAlert(emergency_message,flagmessage);
						    	}
								}
								about_text = updateitem.get(UpdateCheckField.about_text).toString();
								PreferencesUtils.setPreferences(getActivity(), "about_text", about_text);
								about_tac = updateitem.get(UpdateCheckField.about_tac).toString();
								PreferencesUtils.setPreferences(getActivity(), "about_tac", about_tac);
								about_tactext = updateitem.get(UpdateCheckField.about_tactext).toString();
								PreferencesUtils.setPreferences(getActivity(), "about_tactext", about_tactext);
						    }
							// Offers an update when the server's version name differs from the
							// installed one. Any difference counts, older or newer.
							if (!version_name.equals(CommonUtil.getVersionName(getActivity())))
								showUpdateDialog(update_flag);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	   };

	   /**
	    * Sends one request entry, the update-check URL tagged as the update flag, together with
	    * the app's version code and platform id; the result arrives in
	    * iContentCallback_updatecheck.
	    */
	   private void initUpdateApi() throws NullPointerException {
			mUpDateCheckLogic = UpDateCheckLogic.getInstance();
			mUpdateListItems = new ArrayList<HashMap<IField, Object>>();
			List<HashMap<IField, Object>> hashList = new ArrayList<HashMap<IField, Object>>();
			mHashMap = new HashMap<IField, Object>();
			mHashMap.put(ContentField.API_URL, KeyManager.UPDATE_CHECK_URL);
			mHashMap.put(ContentField.TAG, Tag.UPDATE_FLAG_URL);
			hashList.add(mHashMap);
			String verCode = CommonUtil.getVersionCode(getActivity());
			String platformId = String.valueOf(CommonUtil.apkType(getActivity()));
			mUpDateCheckLogic.getContents(hashList, iContentCallback_updatecheck,
					verCode, platformId);
		}
	   
	   /**
	    * Requests the channel list the same way. onStart is called by hand just after the request
	    * is queued, which shows the progress dialog.
	    */
	   private void initLiveUrlUpdateApi() throws NullPointerException {
			mLiveUrlUpDateCheckLogic = LiveUrlUpDateCheckLogic.getInstance();
			mLiveUrlUpDateCheckItems = new ArrayList<HashMap<IField, Object>>();
			List<HashMap<IField, Object>> hashList = new ArrayList<HashMap<IField, Object>>();
			mHashMap = new HashMap<IField, Object>();
			mHashMap.put(ContentField.API_URL, KeyManager.LIVEURL_URL);
			mHashMap.put(ContentField.TAG, Tag.LIVE_URL);
			hashList.add(mHashMap);
			String verCode = CommonUtil.getVersionCode(getActivity());
			String platformId = String.valueOf(CommonUtil.apkType(getActivity()));
			mLiveUrlUpDateCheckLogic.getContents(hashList, iContentCallback_liveUrl,
					verCode, platformId);
			iContentCallback_liveUrl.onStart();
		}
	    /**
	     * True only when a version name was stored by an earlier channel-list load and it equals
	     * the running app's version name; on a first run the stored value is empty, so the result
	     * is false.
	     */
	    private Boolean compareVersionName() {
			String currentVerName = CommonUtil.getVersionName(getActivity());
			String previousVerName = PreferencesUtils.getPreferences(getActivity(),
					"VERSION_NAME_LEY", "");
			if (!previousVerName.isEmpty() && currentVerName.equals(previousVerName)) {
				return true;
			}
			return false;
		}

		/**
		 * Receives the channel list and replaces the local Item table with it. The progress dialog
		 * is shown on start and closed on error or at the end of completion.
		 */
		private LiveUrlContentCallback iContentCallback_liveUrl = new LiveUrlContentCallback() {
			@Override
			public void onStart() { 
				// The dialog is built and shown only when none exists yet; later calls leave the
				// existing dialog as it is.
				if (mProgressDialog == null) { 
					mProgressDialog = new ProgressDialog(getActivity());
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					mProgressDialog.setCancelable(false);
					mProgressDialog.setMessage("Please wait...");
					// Calls show through mHandler, not directly from this callback.
					new Thread(new Runnable() {
						public void run() {
							mHandler.post(new Runnable() {
								public void run() {
									try {
										mProgressDialog.show();
									} catch (Exception e) {
										if (e != null)
											e.printStackTrace();
									}
								}

							});
						}
					}).start();
				}
			}

			@Override
			public void onError(Exception e) {
				
				if (mProgressDialog != null) {
					mProgressDialog.cancel();
				}
			}
			
			@Override
			public void onComplete(List<HashMap<IField, Object>> entity) {
				try {
					if (entity.size() == 0) 
						onError(null);
					else
					if (entity != null) {
						// An empty table is filled straight away; otherwise every existing Item
						// row is deleted first, so each load leaves only the server's current
						// list. Either way, the inserts run in one transaction, which is marked
						// successful only if every save succeeds.
						if (!isLatestLiveUrl()) {
							ActiveAndroid.beginTransaction();
							try {
						 	for(int i=0;i<entity.size(); i++) {
						 		HashMap<IField, Object> hashmap = entity.get(i);
						 		Item item = new Item();
						 		item.channelname = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_NAME);
						 		item.url = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_URL);
						 		item.iconurl = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_ICON_URL);
						 		item.channelinfo = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_INFO);
						 		item.channelweburl = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_WEB_URL);
						 		item.youtubeid = CommonUtil.getHashmap(hashmap, ChannelUrlField.YOUTUBE_ID);
						 		item.save();
						 		}
								ActiveAndroid.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								ActiveAndroid.endTransaction();
							} 
						} else {
							// Deletes rows one at a time, before the insert transaction begins.
							List<Item> items = new Select().from(Item.class).execute();
							for(int i = 0; i < items.size(); i++) {
				    			Item item=items.get(i); 
				    			item.delete();
				    		}
						 	ActiveAndroid.beginTransaction(); 
						 	try {
						 		for(int i=0;i<entity.size(); i++) {
						 		HashMap<IField, Object> hashmap = entity.get(i);
						 		Item item = new Item();
						 		item.channelname = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_NAME);
						 		item.url = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_URL);
						 		item.iconurl = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_ICON_URL);
						 		item.channelinfo = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_INFO);
						 		item.channelweburl = CommonUtil.getHashmap(hashmap, ChannelUrlField.CHANNEL_WEB_URL);
						 		item.youtubeid = CommonUtil.getHashmap(hashmap, ChannelUrlField.YOUTUBE_ID);
						 		item.save();
						 		}
								ActiveAndroid.setTransactionSuccessful();
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								ActiveAndroid.endTransaction();
							} 
						}
						// Builds the list from the table once it has been written, in both
						// branches.
						initiLayout();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stores the app version name that compareVersionName checks, even when the
				// response was empty or failed to parse.
				PreferencesUtils.setPreferences(getActivity(),"VERSION_NAME_LEY",
						CommonUtil.getVersionName(getActivity()));
				// Closes the dialog with cancel, and falls back to dismiss if cancel throws.
				try {
					mProgressDialog.cancel();
				} catch (Exception e) {
				mProgressDialog.dismiss();
			}
				
			}
		};

	   /**
	    * Shows the emergency notice. Its checkbox saves or clears the confirmation prefix, and OK
	    * saves the same prefix as the last seen message. The notice is suppressed later only when
	    * both are stored, which requires the box to be ticked and OK to be pressed.
	    */
	   private void emergencyAlert(String message,final String flagmessage) {
		   LayoutInflater inflater = LayoutInflater.from(getActivity());
		   View inputView=inflater.inflate(R.layout.emergency_dialog,null);
		   TextView emText=(TextView)inputView.findViewById(R.id.emerText); 
		   emText.setText(message);
		   final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity());
		   dlg.setTitle("Notice:");
		   dlg.setView(inputView);
		   dlg.create();
		   final CheckBox chkbx = (CheckBox) inputView.findViewById(R.id.checkBox1);
		   // The box starts unticked for every notice, matching the confirmation value just
		   // cleared by the caller.
		   chkbx.setChecked(false);
		   chkbx.setText("Don't show again");
		   chkbx.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    CheckBox checkBox =(CheckBox)v;
		    boolean checked = checkBox.isChecked();
		      if(checked) {
		    	  PreferencesUtils.setPreferences(getActivity(), "EMERGENCY_CONFIRMATION", flagmessage);
		      }
		      else 
		      {
		    	  PreferencesUtils.setPreferences(getActivity(), "EMERGENCY_CONFIRMATION", "");
		      }
		    }
		   });
		   dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		              @Override
		              public void onClick(final DialogInterface dialog, final int which) {
		            	  dialog.dismiss();
		            	  PreferencesUtils.setPreferences(getActivity(), "EMERGENCY_MESSAGE", flagmessage); 
		              }
		          
		   });
		   
		   // Shows the dialog through mHandler, and logs any exception from show without
		   // rethrowing it.
		   new Thread(new Runnable()
			{ 
			    public void run()
			    {
			     mHandler.post(new Runnable() 
			     {
			     public void run()
			     {
			      try {
			    	  dlg.show();
			      } catch (Exception e) {
			    	  e.printStackTrace();
			      }
			     }

			    });
			    }
			}).start();
	   }
	   
		/**
		 * Despite its name, returns true when the Item table has at least one row, and also when
		 * the query throws; it returns false only for an empty table.
		 */
		private Boolean isLatestLiveUrl() {
			List<Item> resultSet;
			try {
				resultSet = new Select().from(Item.class).execute();
				if (resultSet.size() == 0)
					return false;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			return true;
		}
	
	  /**
	   * Flag "1" gives a dialog with Update and Later buttons that can't be cancelled. Flag "2"
	   * offers only Update, keeps the dialog in updatealertDialog, and blocks back and outside
	   * touches. Any other flag shows nothing.
	   */
	  private void showUpdateDialog(final String updateflag) {
	    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
			alertDialogBuilder.setTitle("Notice:");
			alertDialogBuilder.setMessage(update_message);
			if (updateflag.equals("1")) {
			alertDialogBuilder.setPositiveButton("Update",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// Opens the update URL from the server in a viewer, then records the click.
					Uri uri = Uri.parse(update_URL); 
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent); 
					 tracker.send(new HitBuilders.EventBuilder()
				      .setCategory("Update dialog")
				      .setAction("Update_Click")
				      .setLabel("Update_Click")
				      .build());
					
				}
			});
			// Later only records the click; the dialog closes because a button was pressed.
			alertDialogBuilder.setNegativeButton("Later",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					 tracker.send(new HitBuilders.EventBuilder()
				      .setCategory("Update dialog")
				      .setAction("Cancel_Click")
				      .setLabel("Cancel_Click")
				      .build());
				}
				
			});
			alertDialogBuilder.setCancelable(false);
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			new Thread(new Runnable()
			{ 
			    public void run()
			    {
			     mHandler.post(new Runnable() 
			     {
			     public void run()
			     {
    	  alertDialog.show();}

			    });
			    }
			}).start();
		}	else if (updateflag.equals("2")) {
		alertDialogBuilder.setPositiveButton("Update",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				Uri uri = Uri.parse(update_URL); 
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent); 
				 tracker.send(new HitBuilders.EventBuilder()
			      .setCategory("Update dialog")
			      .setAction("Update_Click")
			      .setLabel("Update_Click")
			      .build());
				
			}
		});
		// Builder cancelable is overridden just after by setCancelable(false) on the created
		// dialog, so the forced dialog can't be dismissed without Update.
		alertDialogBuilder.setCancelable(true);
		updatealertDialog = alertDialogBuilder.create();
		updatealertDialog.setCancelable(false);
		updatealertDialog.setCanceledOnTouchOutside(false);
		new Thread(new Runnable() 
		{ 
		    public void run()
		    {
		     mHandler.post(new Runnable() 
		     {
		     public void run()
		     {
		    updatealertDialog.show();
		     }

		    });
		    }
		}).start();
		}
	}
	  
	   /**
	    * Rebuilds the adapter from every Item row. Each group keeps name, URL, icon, info and web
	    * URL; the YouTube id is not copied into the list.
	    */
	   private void initiLayout() {
			mItemList = new ArrayList<HashMap<IField, Object>>();
			List<Item> items = new Select().from(Item.class).execute();
			try {
				for(int i=0;i<items.size(); i++) {
					mMap = new HashMap<IField, Object>();
					mMap.put(ChannelUrlField.CHANNEL_NAME, items.get(i).channelname);
					mMap.put(ChannelUrlField.CHANNEL_URL, items.get(i).url);
					mMap.put(ChannelUrlField.CHANNEL_ICON_URL, items.get(i).iconurl);
					mMap.put(ChannelUrlField.CHANNEL_INFO, items.get(i).channelinfo);
					mMap.put(ChannelUrlField.CHANNEL_WEB_URL, items.get(i).channelweburl);
					mItemList.add(mMap);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}	
			
			// Creates the request queue once, and restarts the existing queue on later rebuilds.
			if (mQueue == null ) {
				mQueue = VolleyUtil.getRequestQueue(
						getActivity(), 33554432);
			} else  {
				mQueue.start();
			}
			mLiveListAdapter = new LiveListAdapter(mListView,getActivity().getApplicationContext(), mItemList, mOnGroupClickListener,mQueue);
			mListView.setAdapter(mLiveListAdapter);
			mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			    @Override
			    public boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
			    // A click that comes from an ImageView returns false, so the list handles it
			    // itself.
			    if(v instanceof ImageView) { 
			    	LogUtil.d("buttonposition:onGroupClick", String.valueOf(groupPosition)); 
			    	return false; 
			    }

			    // Without a network, the click is consumed and an error is shown, so no player
			    // opens.
			    if (!isNetworkConnected(getActivity())) {
					errorConnected(getActivity());
					return true;
				}
			    // The mode is read again on each click, so a change made in the mode dialog
			    // applies at once.
			    mViewMode = PreferencesUtils.getPreferences(getActivity(), "VIEW_MODE", "");
				HashMap<IField, Object> item = mItemList.get(groupPosition);
				String cName = CommonUtil.getHashmap(item, ChannelUrlField.CHANNEL_NAME);
				
				String cUrl = CommonUtil.getHashmap(item, ChannelUrlField.CHANNEL_URL);
				
				 // Sends two analytics events per channel click, one keyed by country and one
				 // keyed by channel name.
				 tracker.send(new HitBuilders.EventBuilder()
			      .setCategory("LiveFragment")
			      .setAction(cName)
			      .setLabel(CommonUtil.getCountryName())
			      .build());
				 
				  tracker.send(new HitBuilders.EventBuilder()
			      .setCategory(cName+"_VideoClick")
			      .setAction(cName + "_VideoClick2")
			      .setLabel(cName + "_VideoClick3")
			      .build());
					
				Intent intent;
				// A mode containing "Capture" opens MediaPlayerSurface, and one containing
				// "Surfing" opens ZappingActivity. Any other mode, such as the default "Normal",
				// opens SurfaceVideo.
				if (mViewMode.contains("Capture")) {
					intent = new Intent(getActivity(),
							com.application.worldnewslive24.player.MediaPlayerSurface.class);
				} else if(mViewMode.contains("Surfing")) {
					intent = new Intent(getActivity(), com.application.worldnewslive24.ZappingActivity.class);
				}else {
					intent = new Intent(getActivity(),
							com.application.worldnewslive24.player.SurfaceVideo.class);	
				}
				// Passes the full channel list and the clicked position along with the name and
				// URL, so the player has the whole list and the chosen entry.
				intent.putExtra("ChannelInfo", mItemList);
				intent.putExtra("ChannelName", cName);
				intent.putExtra("ChannelUrl", cUrl);
				intent.putExtra("ChannelPosition", groupPosition);
				startActivity(intent);
				
				return true;
			}
			
			});
	    }
	
	/**
	 * The only view with this listener is the mode button, so a click opens the mode setting
	 * dialog.
	 */
	@Override
	public void onClick(View view) {
		mMainActivity.showModeSettingDialog();
	}
}
