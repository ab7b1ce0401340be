/*
 * Builds the app's dialogs: a plain message box, a full-image viewer that can read a QR code, and
 * a set of bottom menus that open screens or a file picker. The bottom menus share one static
 * currentDialog. Each show method assigns the new menu to it, and most item listeners dismiss it
 * and set it back to null, so only one menu is tracked at a time. decodeQrCode passes its result
 * to handleQrCode through the static recognizedText. That text then chooses between computer login
 * and on-site sign-in.
 */
package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;

import com.tornero.peopledeputies.AppConstants;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.Proposal;
import com.tornero.peopledeputies.bean.QRCodeResult;
import com.tornero.peopledeputies.ui.activitys.RecordingActivity;
import com.tornero.peopledeputies.ui.activitys.login.LoginComputerActivity;
import com.tornero.peopledeputies.ui.activitys.proposal.FaceToFaceListActivity;
import com.tornero.peopledeputies.ui.activitys.proposal.ProposalEvaluateActivity;
import com.tornero.peopledeputies.ui.activitys.sign.SignHomeActivity;
import com.tornero.peopledeputies.ui.dialog.BottomMenuDialog;

import ui.FilePickerBuilder;

public class DialogUtils {
    private static final String LOG_TAG = "DialogUtils";
    /**
     * Holds the text of the most recent successful QR decode. decodeQrCode writes it, and the
     * long-press handler reads it right after a true result.
     */
    private static String recognizedText = "";
    /**
     * The menu currently shown by any of the show methods. Item listeners read it when clicked, so
     * it must still refer to their own menu at that point.
     */
    public static BottomMenuDialog currentDialog;

    /**
     * 显示消息提示
     */
    public static Dialog showMessageDialog(Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Dialog));
        builder.setMessage(message).setPositiveButton(R.string.ok, null);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows the image at url in a dialog. A tap closes it, and a long press tries to read a QR
     * code from what is drawn. Drawing cache is enabled up front because decodeQrCode reads the
     * view's drawing cache.
     */
    public static void showImageDialog(final Context context, String url) {
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.my_dialog_image);
        ImageView iv = (ImageView) dialog.getWindow().findViewById(R.id.image);
        iv.setBackgroundColor(Color.TRANSPARENT);
        iv.setDrawingCacheEnabled(true);
        com.bumptech.glide.Glide.with(context).load(url).into(iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // 长按识别图中二维码
        iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ImageView image = (ImageView) v;
                if (decodeQrCode(image)) {
                    dialog.dismiss();
                    handleQrCode(context, recognizedText);
                } else {
                    // decodeQrCode disabled the drawing cache, so it is enabled again to let a
                    // later long press retry.
                    image.setDrawingCacheEnabled(true);
                }
                return true;
            }
        });
    }

    /**
     * 带ID的是电脑端登录码，其余按现场签到码处理
     */
    private static void handleQrCode(Context context, String text) {
        QRCodeResult result = null;
        try {
            // Text that is not valid JSON leaves result null and falls through to the sign-in
            // branch.
            result = (QRCodeResult) JsonHelper.getInstance().fromJson(text, QRCodeResult.class);
        } catch (com.google.gson.JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (result != null && !TextUtils.isEmpty(result.getId())) {
            LoginComputerActivity.start(context, text);
        } else {
            // Casts context to Activity, so this path needs an Activity context.
            SignHomeActivity.signInWithQrCode((Activity) context, text);
        }
    }

    public static void showDualChoiceDialog(final Context context, final String option_1, final String option_2) {
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .addItem(option_1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The option's own text is passed on, so ListUtils.handleOption chooses
                        // the action by label.
                        ListUtils.handleOption(context, option_1);
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .addItem(option_2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ListUtils.handleOption(context, option_2);
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .create();
        currentDialog.show();
    }

    /**
     * Offers recording a new audio clip or picking existing audio files. The picker result comes
     * back to the Activity through REQUEST_CODE_AUDIO, so context must be an Activity.
     */
    public static void showRecordMenu(final Context context) {
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .addItem(context.getString(R.string.take_audio), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordingActivity.start(context);
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .addItem(context.getString(R.string.audio_file_select), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FilePickerBuilder()
                                .withActivity((Activity) context)
                                .withRequestCode(MediaViewUtil.REQUEST_CODE_AUDIO)
                                .withTitleText("文件选择")
                                .withMaxCount(0)
                                .withTitleColor(0)
                                .withMessage("至少选择一个文件")
                                .withFilterTypes(AppConstants.AUDIO_EXTENSIONS)
                                .start();
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .create();
        currentDialog.show();
    }

    public static void showLocationDialog(final Context context) {
        // Drops the reference to any earlier menu without dismissing it before building the new
        // one.
        if (currentDialog != null) {
            currentDialog = null;
        }
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .addItem("开启定位服务", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener dismisses the menu before opening the location settings,
                        // but leaves currentDialog set.
                        currentDialog.dismiss();
                        LocationUtils.openLocationSettings(context);
                    }
                })
                .create();
        currentDialog.show();

    }

    /**
     * Same two choices as showRecordMenu. With a non-null fragment, both the recording screen and
     * the picker report back to that fragment; with a null fragment they report to context as an
     * Activity.
     */
    public static void showRecordMenuForFragment(final Context context, final Fragment fragment) {
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .addItem(context.getString(R.string.take_audio), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fragment != null) {
                            RecordingActivity.startFromFragment(context, fragment);
                        } else {
                            RecordingActivity.start(context);
                        }
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .addItem(context.getString(R.string.audio_file_select), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FilePickerBuilder builder = fragment != null ? new FilePickerBuilder().withSupportFragment(fragment) : new FilePickerBuilder().withActivity((Activity) context);
                        builder.withRequestCode(MediaViewUtil.REQUEST_CODE_AUDIO)
                                .withTitleText("文件选择")
                                .withMaxCount(0)
                                .withTitleColor(0)
                                .withMessage("至少选择一个文件")
                                .withFilterTypes(AppConstants.AUDIO_EXTENSIONS)
                                .start();
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .create();
        currentDialog.show();

    }

    /**
     * 显示评价菜单
     */
    public static void showEvaluateMenu(final Context context, final Proposal proposal, final int status, final int type) {
        // The first item opens the face-to-face list for the proposal. The second opens the
        // evaluation screen with the proposal id and the given type.
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .addItem("面商评价", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FaceToFaceListActivity.startActivity(context, proposal);
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .addItem("代表评价", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去评价界面
                        ProposalEvaluateActivity.start(context, ProposalEvaluateActivity.TYPE_RESULT, proposal.getId(), type);
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                })
                .create();
        currentDialog.show();
    }

    /**
     * Shows a titled menu whose single item is the tip text. Clicking it runs the optional
     * callback, then dismisses the menu but leaves currentDialog set.
     */
    public static void showTipDialog(Context context, String tip, final ConfirmCallback callback) {
        currentDialog = new BottomMenuDialog.BottomMenuBuilder(context)
                .setTitle(context.getString(R.string.tips))
                .addItem(tip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        currentDialog.dismiss();
                    }
                })
                .create();
        currentDialog.show();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }

    /**
     * Needs drawing cache enabled on the view beforehand. It copies the cache into a new bitmap
     * and then disables the cache. The ARGB pixels go into ZXing, through a HybridBinarizer, to a
     * QRCodeReader. It returns true and stores the text only when a code decodes; not-found,
     * checksum and format errors all return false.
     */
    public static boolean decodeQrCode(ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
        imageView.setDrawingCacheEnabled(false);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        com.google.zxing.RGBLuminanceSource source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
        com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();
        try {
            com.google.zxing.Result result = reader.decode(binaryBitmap);
            if (result != null) {
                recognizedText = result.getText();
                return true;
            }
        } catch (com.google.zxing.NotFoundException e) {
            e.printStackTrace();
        } catch (com.google.zxing.ChecksumException e) {
            e.printStackTrace();
        } catch (com.google.zxing.FormatException e) {
            e.printStackTrace();
        }
        return false;
    }
}
