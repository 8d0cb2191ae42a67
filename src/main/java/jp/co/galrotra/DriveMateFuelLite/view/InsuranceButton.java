/*
 * Displays car insurance details (agency, phone number, certificate number) in an inflated layout
 * with fixed labels. The constructor sets the label texts and keeps the three value TextViews,
 * which the setters fill. setListener passes touch handling to an inner scroll view.
 */
package jp.co.galrotra.DriveMateFuelLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.galrotra.DriveMateFuelLite.R;
import jp.co.galrotra.DriveMateFuelLite.util.AppUtils;

public class InsuranceButton extends LinearLayout {
	private TextView agencyText;
	private TextView callText;
	private TextView certificateNumberText;

	public InsuranceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);
		this.setOrientation(VERTICAL);
		View.inflate(context, R.layout.insurance_button_layout, this);
		((TextView) AppUtils.findChildView(this, R.id.car_insurance_agency_title)).setText(context.getString(R.string.car_insurance_agency) + ":");;
		((TextView) AppUtils.findChildView(this, R.id.insurance_call_title)).setText(context.getString(R.string.call) + "：");;
		((TextView) AppUtils.findChildView(this, R.id.insurance_certificate_number_title)).setText(context.getString(R.string.insurance_certificate_number) + "：");;
		// The value fields are looked up once here and reused by the setters; the labels above are
		// written only at construction.
		agencyText = (TextView) AppUtils.findChildView(this, R.id.car_insurance_agency);
		callText = (TextView) AppUtils.findChildView(this, R.id.insurance_call);
		certificateNumberText = (TextView) AppUtils.findChildView(this, R.id.insurance_certificate_number);
	}

	public void setCarInsuranceAgency(String agency) {
		// Blank input, as judged by AppUtils.isBlank, clears the field to an empty string rather
		// than keeping the previous value; the other two setters follow the same rule.
		if (!AppUtils.isBlank(agency)) {
			agencyText.setText(agency);
		} else {
			agencyText.setText("");
		}
	}

	public void setInsuranceCall(String call) {
		if (!AppUtils.isBlank(call)) {
			callText.setText(call);
		} else {
			callText.setText("");
		}
	}

	public void setInsuranceCertificateNumber(String certificateNumber) {
		if (!AppUtils.isBlank(certificateNumber)) {
			certificateNumberText.setText(certificateNumber);
		} else {
			certificateNumberText.setText("");
		}
	}
	
	/**
	 * The touch listener goes on the child with id scroll_view, not on this layout, so it only
	 * receives touches dispatched to that child.
	 */
	public void setListener(OnTouchListener listener) {
		View scrollView = findViewById(R.id.scroll_view);
		scrollView.setOnTouchListener(listener);
	}
}
