/*
 * Binds monitoring points to rows that show either a live HLS stream or a still image, with the
 * intercom, open and close buttons sent to the child-click listener. When live ip, port and code
 * are all set, the row's VideoView plays the built m3u8 URL and keeps a white background until the
 * first frame renders, then stops and hides on a playback error. Otherwise it shows a Picasso
 * snapshot or the fixed no-video drawable. initMedia holds a separate path that plays a URL on a
 * MediaPlayer drawing to a SurfaceHolder.
 */
package com.privinex.parking.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.privinex.parking.R;
import com.privinex.parking.beans.MonitorListBean;
import com.privinex.parking.utils.Utils;

import java.io.IOException;

import org.linphone.mediastream.Log;

public class MonitorAdapter extends BaseQuickAdapter<MonitorListBean.DataBean, BaseViewHolder> {

    /**
     * Kept from the constructor; the image loading below uses the base adapter's mContext instead.
     */
    private Context context;
    public MonitorAdapter(Context context) {
        super(R.layout.item_monitor, null);
        this.context=context;
    }

    /**
     * MEDIA_INFO_VIDEO_RENDERING_START is only defined from API 17, hence the NewApi suppression.
     */
    @SuppressLint("NewApi")
    @Override
    protected void convert(BaseViewHolder helper, MonitorListBean.DataBean item) {

        helper.setText(R.id.tv_in, Utils.isEmpty(item.getName())? "无":item.getName());

        ImageView iv_icon=helper.getView(R.id.iv_icon);
        VideoView videoView=helper.getView(R.id.videoview);

        // The stream needs all three live fields; if any one is empty the row falls back to the
        // image branches.
        if(!Utils.isEmpty(item.getLiveIp())&&!Utils.isEmpty(item.getLivePort())&&!Utils.isEmpty(item.getLiveCode())){
            String url="http://"+item.getLiveIp()+":"+item.getLivePort()+"/"+item.getLiveCode()+"/"+item.getLiveCode()+".m3u8";
            Log.e("url===="+url);
            helper.setVisible(R.id.iv_icon,false);
            helper.setVisible(R.id.videoview, true);
            videoView.setVideoPath(url);
            // The white background covers the view until the first frame; the info listener below
            // clears it.
            videoView.setBackgroundColor(Color.WHITE);
            videoView.requestFocus();
            videoView.start();

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    Log.e("videoview结束播放mp");
                    // The info listener is attached only once the player is prepared, because the
                    // MediaPlayer is first available in this callback.
                    mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                            if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                // Returning true marks the rendering-start event as handled once
                                // the background is made transparent.
                                videoView.setBackgroundColor(Color.TRANSPARENT);
                                return true;
                            }

                            // Other info codes are left unhandled.
                            return false;
                        }
                    });

                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    Log.e("videoview结束播放错误");
                    // Playback is stopped and the view hidden; iv_icon was hidden above, so the
                    // row then shows neither video nor image.
                    videoView.stopPlayback();
                    videoView.setVisibility(View.GONE);
                    // Returning true tells VideoView the error is handled, so it shows no default
                    // error dialog.
                    return true;
                }
            });

        }else if(!Utils.isEmpty(item.getImgUrl())){
            // Both visibilities are set because a recycled row may still have the video shown from
            // the previous item.
            helper.setVisible(R.id.iv_icon, true);
            helper.setVisible(R.id.videoview, false);
                Picasso.with(mContext).load(item.getImgUrl())
                        .placeholder(R.drawable.no_viode)
                        .error(R.drawable.no_viode)
                        .into(iv_icon);
        }else {
            // With no stream and no image URL, the fixed no-video drawable is shown.
            helper.setVisible(R.id.iv_icon, true);
            helper.setVisible(R.id.videoview, false);
            iv_icon.setImageResource(R.drawable.no_viode);
        }


        helper.addOnClickListener(R.id.tv_intercom);
        helper.addOnClickListener(R.id.tv_open);
        helper.addOnClickListener(R.id.tv_close);

    }

    /**
     * prepare() is synchronous and blocks the calling thread until the source is ready; the
     * display and start follow only after it returns. An IOException from setDataSource or prepare
     * is printed and playback does not start.
     */
    private void initMedia(String url, MediaPlayer mediaPlayer, SurfaceHolder holder) {
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setVolume(1,1);  //参数1为左声道，参数2为右声道
            // 设置播放的视频源
            mediaPlayer.setDataSource(url);
            // 准备播放
            mediaPlayer.prepare();
            // 设置显示视频的SurfaceHolder
            mediaPlayer.setDisplay(holder);
            // 开始播放
            mediaPlayer.start();
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e("sul====errom");
                    // Returning false lets MediaPlayer go on to call its completion listener after
                    // the error.
                    return false;
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }


    }
}
