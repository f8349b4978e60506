/*
 * Lets the user choose a presence state, view and edit a presence note, and change the profile
 * picture. The state and note live in the static presenceStatus and presenceNote fields and in the
 * "MobileDialer" shared preferences; onCreateView restores them, and each tap on a state box goes
 * through postStatus, which stores both and sends a "changestatus" request by local broadcast. The
 * picture flow begins in showImageSourceChooser, returns in onActivityResult under request code
 * 100, and hands the chosen file to ProfilePictureUploader. uploadReceiver listens for
 * "uploadComplete" from onCreateView until onDestroy, and imageUri survives recreation through the
 * saved-instance bundle.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.afilechooser.FilePathResolver;
import com.elvalio.itelmobiledialer.util.ContactDataUtil;
import com.elvalio.itelmobiledialer.util.EmoticonRegistry;
import com.elvalio.itelmobiledialer.util.ImageFileUtil;
import com.elvalio.mobiledialer.voicemax_telecom.v_net.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PresenceStatusFragment extends Fragment implements View.OnClickListener{
	
	 /**
	  * Static, so the value is shared by every instance; selectStatus sets it to "available",
	  * "busy", "away" or "closed".
	  */
	 public static String     presenceStatus                         =   "";
	 public static String     presenceNote                           =   "";
	 
	 /**
	  * Upload endpoint passed to ProfilePictureUploader.upload in onActivityResult.
	  */
	 public static String profilePictureUrl= "https://192.168.30.39/billing/profilePictureHandler.do";
	 
	 private ViewGroup rootView = null;
	 /**
	  * The box selectStatus last checked, so choosing the same state again does not toggle it off.
	  */
	 private CheckedTextView selectedCheck = null;
	 
	    private LinearLayout statusLayout;
	    private TextView currentStatusText;
	    private CheckedTextView availableCheck;
	    private CheckedTextView busyCheck;
	    private CheckedTextView awayCheck;
	    private CheckedTextView offlineCheck;
	    
	    private SharedPreferences preferences;
	    TextView statusText;

	    private ImageView ownerImageView;
	    
	    /**
	     * Read from preferences in onCreateView, defaulting to empty strings, and sent along with
	     * the picture upload.
	     */
	    private String username, password;
	    
	    /**
	     * Returns File.delete's result, which is false when nothing was removed.
	     */
	    private static boolean deleteFile(String path) {
	        return new File(path).delete();
	    }
	    private String selectedImagePath;
		private BroadcastReceiver uploadReceiver = new UploadCompleteReceiver(this);
		/**
		 * Output file for a camera shot; it is kept in the saved state because the fragment may be
		 * rebuilt while the camera app is in front.
		 */
		Uri imageUri;

		// Offers every camera app next to a gallery picker; a camera shot is written to imageUri.
		static void showImageSourceChooser(PresenceStatusFragment fragment) {
			try {
				fragment.imageUri = Uri.fromFile(ImageFileUtil.createImageFile());
			} catch (IOException e) {
				// Without a file for the shot only the gallery is offered
				fragment.imageUri = null;
				Log.e("PresenceStatus", "Expetion creating Image File " + e);
				e.printStackTrace();
			}
			// One explicit intent is built per camera activity found, each told to write its
			// picture to the same imageUri.
			List<Intent> cameraIntents = new ArrayList<Intent>();
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			for (ResolveInfo info : fragment.getActivity().getPackageManager().queryIntentActivities(captureIntent, 0)) {
				// With no file prepared the loop stops on its first pass, so the chooser lists no
				// camera entries.
				if (fragment.imageUri == null) break;
				String packageName = info.activityInfo.packageName;
				Intent cameraIntent = new Intent(captureIntent);
				cameraIntent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
				cameraIntent.setPackage(packageName);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
				cameraIntents.add(cameraIntent);
			}
			Intent galleryIntent = new Intent();
			galleryIntent.setType("image/*");
			galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
			Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
			// Camera intents appear as extra choices next to the gallery picker in one chooser.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[0]));
			// Request code 100 is the one onActivityResult handles.
			fragment.startActivityForResult(chooserIntent, 100);
		}
		
		/**
		 * Maps a tapped view id to its box, drawable and status word; for example the busy id
		 * selects busyCheck, the busy drawable and "busy", while an unknown id returns with
		 * nothing changed.
		 */
		private void selectStatus(int viewId) {
			CheckedTextView selectedItem = null;
			
			final CheckedTextView selectables[] = 
				{ availableCheck, busyCheck, awayCheck,offlineCheck };
			
			int drawable = 0;
			
			switch (viewId) {
			case R.id.ims_status_available_chek:
				selectedItem = availableCheck;
				drawable = android.R.drawable.presence_online;
				presenceStatus = "available";
				break;
			case R.id.ims_status_busy_chek:
				selectedItem = busyCheck;
				drawable = android.R.drawable.presence_busy;
				presenceStatus = "busy";
				break;
				
			case R.id.ims_status_away_chek:
				selectedItem = awayCheck;
				drawable = android.R.drawable.presence_away;
				presenceStatus = "away";
				break;
			case R.id.ims_status_offline_chek:
				selectedItem = offlineCheck;
				drawable = android.R.drawable.presence_offline;
				presenceStatus = "closed";
				break;
			default:
				return;
			}

			// Unchecks every other box that is checked, so at most one state stays selected.
			for (int i = 0; i < selectables.length; i++) {
				if (selectables[i] == selectedItem)
					continue;
				if (selectedItem.getId() != selectables[i].getId()
						&& selectables[i].isChecked()) {
					selectables[i].toggle();
				}
			}
			// Toggling an already selected box would uncheck it, so only a new choice is toggled
			// and remembered.
			if (selectedCheck != selectedItem) {
				selectedItem.toggle();				
				selectedCheck = selectedItem;
			}
			// The header repeats the chosen box's label, with the matching presence icon drawn at
			// its right edge.
			currentStatusText.setText(selectedItem.getText().toString());
			currentStatusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
		}
		
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = (ViewGroup) inflater.inflate(R.layout.ims_status_change_new_layout,null);
		// Restores the camera target saved in onSaveInstanceState, so a shot taken while the
		// fragment was rebuilt can still be found.
		if (savedInstanceState != null) imageUri = savedInstanceState.getParcelable("imageUri");
		 
		 
			preferences = getActivity().getSharedPreferences("MobileDialer", Activity.MODE_PRIVATE);
            username = preferences.getString("username", "");
            password= preferences.getString("password", "");
            
            statusText = (TextView) rootView.findViewById(R.id.ims_status_textview);
	        currentStatusText = (TextView) rootView.findViewById(R.id.ims_status_current_state);
			
			availableCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_available_chek);
			availableCheck.setOnClickListener(this);
			busyCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_busy_chek);
			busyCheck.setOnClickListener(this);
			
			awayCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_away_chek);
			awayCheck.setOnClickListener(this);
			offlineCheck = (CheckedTextView) rootView.findViewById(R.id.ims_status_offline_chek);
			offlineCheck.setOnClickListener(this);			
			
	        // A missing value counts as "available"; a stored value outside the four known words
	        // leaves every box unchecked.
	        presenceStatus = preferences.getString("presence_status", "available");
	        presenceNote = preferences.getString("presence_note", "");
	        
	        if (presenceStatus.equals("available")) {
				selectStatus(R.id.ims_status_available_chek);				
			} else if (presenceStatus.equals("busy")) {
				selectStatus(R.id.ims_status_busy_chek);
			} else if (presenceStatus.equals("away")) {
				selectStatus(R.id.ims_status_away_chek);
			} else if (presenceStatus.equals("closed")) {
				selectStatus(R.id.ims_status_offline_chek);
			}

			statusLayout = (LinearLayout) rootView.findViewById(R.id.ims_status_layout);
			statusLayout.setOnClickListener(this);
			// The note is shown with emoticons rendered, read from preferences rather than from
			// the static field.
			statusText.setText(EmoticonRegistry.formatEmoticons(getActivity(), preferences.getString("presence_note", "")));
			
			ownerImageView = (ImageView) rootView.findViewById(R.id.ownerImage);
            // Tries the saved profile picture first, then the owner's contact photo, then a
            // placeholder; the view has not been laid out yet here, so both sizes passed are 0.
            Bitmap bitmap = ProfilePictureUploader.decodeSampledBitmap(ProfilePictureUploader.getProfilePictureFile(getActivity(), null).getAbsolutePath(), ownerImageView.getHeight(), ownerImageView.getWidth());
            if (bitmap != null) {
                ownerImageView.setImageBitmap(bitmap);
            } else {
                Uri ownerContactUri = ContactDataUtil.getOwnerImageUri(getActivity());
                if (ownerContactUri != null) {
                    ownerImageView.setImageURI(ownerContactUri);
                } else {
                    ownerImageView.setImageResource(R.drawable.pic_phonebook_no_image);
                }
            }
            
            ImageView uploadImageView = (ImageView) rootView.findViewById(R.id.upload_image);
            uploadImageView.setOnClickListener(new UploadImageClickListener(this));
            
    		// Paired with the unregister call in onDestroy.
    		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, new IntentFilter("uploadComplete"));
		
		return rootView;
	}
	    /**
	     * Saves the note now shown together with the current status, announces the change, and
	     * shows the note again with emoticons formatted.
	     */
	    public final void postStatus() {	
	    	presenceNote = statusText.getText().toString();
	    	// commit writes synchronously, so preferences already hold the new values when the
	    	// broadcast goes out.
	    	preferences.edit().putString("presence_note", presenceNote).putString("presence_status", presenceStatus).commit();
	    	Intent postStatusIntent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
	    	// The request is carried by the "changestatus" extra, an empty string array.
	    	postStatusIntent.putExtra("changestatus", new String[] {});
	    	LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(postStatusIntent);
	    	
	    	// setTextKeepState keeps the text view's selection and cursor position while the text
	    	// is replaced.
	    	statusText.setTextKeepState(EmoticonRegistry.formatEmoticons(getActivity(),
	    			presenceNote));
			Toast.makeText(getActivity(), R.string.status_posted, Toast.LENGTH_LONG)
					.show();			
		}
	    
	    @Override
		public final void onActivityResult(int requestCode, int resultCode, Intent data) {
			if (requestCode == 100) { 			   
			    if (resultCode == Activity.RESULT_OK) {
			    	Log.d("PresenceStatus", "On activity result");
			         final boolean isCamera;
			         // Camera apps writing to EXTRA_OUTPUT may return no data, so a null intent
			         // counts as a camera result; an intent without an action counts as a gallery
			         // pick.
			         if(data == null) {
			                isCamera = true;
			         }else {
			                final String action = data.getAction();
			                if(action == null) {
			                       isCamera = false;
			                }else {
			                       isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
			                }
			         }
			        Uri selectedImageUri; 
			        if(isCamera) { 
			               selectedImageUri = imageUri;
			        } else { 
			               selectedImageUri = data == null ? null : data.getData();
			               // The prepared camera file is not needed when a picture was picked instead
			               if (imageUri != null) deleteFile(FilePathResolver.getPath(getActivity(), imageUri));
			        }
					
					Log.d("PresenceStatus", "Image uri " + selectedImageUri);
					if (selectedImageUri != null) {
						selectedImagePath = FilePathResolver.getPath(getActivity(), selectedImageUri);
						// The upload runs only for a path that resolves and points to an existing
						// file.
						if (selectedImagePath != null && new File(selectedImagePath).exists()) {

							ProfilePictureUploader profilePictureUploader = new ProfilePictureUploader(getActivity());
							// The uploader also gets the owner image view and the stored
							// credentials.
							profilePictureUploader.upload(profilePictureUrl,
									ownerImageView, username, password,
									selectedImagePath);

						} else {

							Toast.makeText(getActivity(), "Selected file path could not be resolved",	Toast.LENGTH_SHORT).show();
							
						}

					} else {
						Toast.makeText(getActivity(), "No image was selected", Toast.LENGTH_SHORT).show();
					}

				} else if (resultCode == Activity.RESULT_CANCELED) {
					Toast.makeText(getActivity(), "No image was selected",
							Toast.LENGTH_SHORT).show();
					// A cancelled pick also removes the file prepared for a camera shot.
					if (imageUri != null) deleteFile(FilePathResolver.getPath(getActivity(), imageUri));
				}
			}
		}

		@Override
		public final void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putParcelable("imageUri", imageUri);
		}

		@Override
		public final void onDestroy() {
			
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
			super.onDestroy();
		}

		@Override
		public final void onClick(View v) {
			switch (v.getId()) {
			case R.id.ims_status_layout:
					// Opens an edit dialog prefilled with the current note.
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());		    
				    builder.setTitle(R.string.set_status);
					
				    EditText statusEdit = new EditText(getActivity());
					statusEdit.setText(statusText.getText().toString());
					// Notes are capped at 500 characters.
					statusEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
					
					// Places the cursor at the end of the prefilled text.
					statusEdit.setSelection(statusEdit.getText().toString().length());
					builder.setView(statusEdit);
					
					// The save and cancel listeners receive this fragment, and save also gets the
					// edit box to read from.
					builder.setPositiveButton(R.string.ok_button, new StatusSaveClickListener(this,statusEdit));
					builder.setNegativeButton(R.string.cancel, new StatusCancelClickListener(this));
					AlertDialog alert = builder.create();
					alert.show();					
					break;
			     
			// Every other view that uses this listener is one of the four state boxes, so a tap
			// selects the state and posts it at once.
			default:
				selectStatus(v.getId());				
				postStatus();
				break;
			}		
		}
	    @Override
		public final void onStop() {
			// Hides any keyboard left open by the note dialog when the fragment stops.
			super.onStop();
			((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(statusText.getWindowToken(), 0);		
		}
	    
	  
	 
}
