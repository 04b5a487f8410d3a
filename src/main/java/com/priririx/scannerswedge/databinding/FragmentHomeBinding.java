/*
 * Wraps the inflated fragment_home layout and six of its text views, each found once by id so
 * callers use fields instead of searching the view tree. inflate builds the layout with no parent
 * and hands it to the private constructor, and getRoot returns the LinearLayout root for the
 * fragment to show.
 */
package com.priririx.scannerswedge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.priririx.scannerswedge.R;

/**
 * The view binding of fragment_home, as the Android build generates it.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtDeviceInfoAndroidVersion;

  @NonNull
  public final TextView txtDeviceInfoApiLevel;

  @NonNull
  public final TextView txtDeviceInfoManufacturer;

  @NonNull
  public final TextView txtDeviceInfoModel;

  @NonNull
  public final TextView txtPigExpertAppVersion;

  @NonNull
  public final TextView txtVersion;

  /**
   * findViewById returns null for an id the layout lacks, so these NonNull fields hold only while
   * fragment_home contains every one of these ids.
   */
  private FragmentHomeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.txtDeviceInfoAndroidVersion = rootView.findViewById(R.id.txtDeviceInfoAndroidVersion);
    this.txtDeviceInfoApiLevel = rootView.findViewById(R.id.txtDeviceInfoApiLevel);
    this.txtDeviceInfoManufacturer = rootView.findViewById(R.id.txtDeviceInfoManufacturer);
    this.txtDeviceInfoModel = rootView.findViewById(R.id.txtDeviceInfoModel);
    this.txtPigExpertAppVersion = rootView.findViewById(R.id.txtPigExpertAppVersion);
    this.txtVersion = rootView.findViewById(R.id.txtVersion);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout params on the XML root are not applied. The cast fails with
    // ClassCastException unless the layout's root is a LinearLayout.
    View root = inflater.inflate(R.layout.fragment_home, null, false);
    return new FragmentHomeBinding((LinearLayout) root);
  }
}
