/*
 * Loads approval details and submits signed approval decisions for the approve screens that extend
 * it. submitApprove builds a request from the stored login user and an Approve entry.
 * loadApproveCheck sends that request, keeps the returned ApproveCheck in a field and passes it to
 * the onApproveCheckLoaded hook. submitSignedCheck and submitSignedApprove check the signature
 * file, build their own request bodies and hand them to uploadSignature. On success
 * uploadSignature marks the pending list for refresh and closes the hosting activity. Both network
 * calls show a wait dialog that each of their callbacks dismisses.
 */
package com.tornero.peopledeputies.ui.fragment.approve;

import app.config.AppPrefs;
import com.tornero.peopledeputies.bean.Approve;
import com.tornero.peopledeputies.bean.ApproveCheck;
import com.tornero.peopledeputies.module.receive.LoginUser;
import com.tornero.peopledeputies.net.PeopleDeputiesApi;
import com.tornero.peopledeputies.ui.fragment.BaseFragment;
import com.tornero.peopledeputies.utils.JsonParams;
import com.tornero.peopledeputies.utils.NetworkErrorHandler;
import com.tornero.peopledeputies.utils.ToastUtils;
import com.tornero.peopledeputies.utils.WaitDialogUtils;

import java.io.File;

public class BaseApproveFragment extends BaseFragment {
	protected static final int APPROVE_MODE_FIRST = 1;
	protected static final int APPROVE_MODE_SECOND = 2;
	protected int currentType;
	protected ApproveCheck approveCheck;

	/**
	 * 获取审批信息
	 */
	protected void loadApproveCheck(String requestJson) {
		// The dialog is shown before the request; onSuccess, onError, onComplete and onMessage
		// each dismiss it, so whichever of them runs closes it.
		WaitDialogUtils.showWaitDialogSimple(getActivity());
		PeopleDeputiesApi.getInstance(getActivity()).getApproveDetail(
				requestJson, new PeopleDeputiesApi.ResultCallback<ApproveCheck>() {
					@Override
					public void onSuccess(ApproveCheck approveCheck) {
						// The result is stored before the isAdded check, so the field holds it
						// even when the fragment is no longer attached and the hook is skipped.
						BaseApproveFragment.this.approveCheck = approveCheck;
						WaitDialogUtils.dismissWaitDialog(getActivity());
						if (isAdded()) {
							onApproveCheckLoaded(approveCheck);
						}
					}

					@Override
					public void onError(Exception e) {
						WaitDialogUtils.dismissWaitDialog(getActivity());
						NetworkErrorHandler.reportNetworkError(getActivity(), e);
					}

					@Override
					public void onComplete(Object response) {
						WaitDialogUtils.dismissWaitDialog(getActivity());
					}

					@Override
					public void onMessage(String message) {
						WaitDialogUtils.dismissWaitDialog(getActivity());
						ToastUtils.showToast(getActivity(), message);
					}
				});
	}

	/**
	 * 获取审批信息成功
	 */
	protected void onApproveCheckLoaded(ApproveCheck approveCheck) {

	}

	/**
	 * 根据审批条目请求审批信息
	 */
	protected void submitApprove(Approve approve) {
		LoginUser loginUser = AppPrefs.getUser(getActivity());
		// With no stored user nothing is sent and no message is shown.
		if (loginUser != null) {
			String requestJson = new JsonParams.JsonParamsBuilder()
					.put("DeputyID", loginUser.getDeputyID())
					.put("TermID", loginUser.getTermID())
					.put("CheckID", approve.getCheckID())
					.put("AppOpType", approve.getCheckAppOpType())
					.build();
			loadApproveCheck(requestJson);
		}
	}

	protected void submitSignedCheck(ApproveCheck approveCheck,
			String signatureRemark, boolean approveResult, File file) {
		// The file must not be null; a missing signature file stops the submit with a toast before
		// any request is built.
		if (!file.exists()) {
			ToastUtils.showToast(getActivity(), "无签名文件");
			return;
		}
		LoginUser loginUser = AppPrefs.getUser(getActivity());
		if (loginUser != null) {
			// Status comes from the loaded ApproveCheck and ApproveResult is sent as a boolean,
			// unlike submitSignedApprove, which takes CheckResult as an int and Status from the
			// caller and sends no TermID.
			String requestJson = new JsonParams.JsonParamsBuilder()
					.put("TermID", loginUser.getTermID())
					.put("DeputyID", loginUser.getDeputyID())
					.put("ApproveResult", approveResult)
					.put("CheckID", approveCheck.getCheckID())
					.put("SignatureRemark", signatureRemark)
					.put("Status", approveCheck.getStatus())
					.build();
			uploadSignature(requestJson, file);
		}
	}

	protected void submitSignedApprove(Approve approve, int checkStatus,
			String signatureRemark, int checkResult, File file) {
		if (!file.exists()) {
			ToastUtils.showToast(getActivity(), "无签名文件");
			return;
		}
		LoginUser loginUser = AppPrefs.getUser(getActivity());
		if (loginUser != null) {
			String requestJson = new JsonParams.JsonParamsBuilder()
					.put("CheckID", approve.getCheckID())
					.put("DeputyID", loginUser.getDeputyID())
					.put("SignatureRemark", signatureRemark)
					.put("CheckResult", checkResult)
					.put("Status", checkStatus)
					.build();
			uploadSignature(requestJson, file);
		}
	}

	/**
	 * 上传签名
	 */
	protected void uploadSignature(String requestJson, File signatureFile) {
		WaitDialogUtils.showWaitDialogSimple(getActivity());
		PeopleDeputiesApi.getInstance(getActivity()).submitApprove(requestJson, signatureFile, new PeopleDeputiesApi.ResultCallback<String>() {
			@Override
			public void onSuccess(String result) {
				WaitDialogUtils.dismissWaitDialog(getActivity());
				// The server's result string is shown to the user as is.
				ToastUtils.showToast(getActivity(), result);
				ApproveFragment.needRefresh = true;// 需要刷新待审批信息
				// The activity is finished only while the fragment is attached, so a detached
				// fragment never calls finish on a missing activity; the refresh flag above is set
				// either way.
				if (isAdded()) {
					getActivity().finish();
				}
			}

			@Override
			public void onError(Exception e) {
				WaitDialogUtils.dismissWaitDialog(getActivity());
				NetworkErrorHandler.reportNetworkError(getActivity(), e);
			}

			@Override
			public void onComplete(Object response) {
				WaitDialogUtils.dismissWaitDialog(getActivity());
			}

			@Override
			public void onMessage(String message) {
				WaitDialogUtils.dismissWaitDialog(getActivity());
				ToastUtils.showToast(getActivity(), message);
			}
		});
	}

}
