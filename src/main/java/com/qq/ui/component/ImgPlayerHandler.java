package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.media.ui.datastruct.ImgPlayerCoverItemData;
import com.nornezo.wasuvideo.R;

/**
 * Message codes of ImgPlayer2: 4 request started, 5 request done or selected image ready,
 * 3 request failed, 6 load the image at position obj, 2 release the images after removal.
 */
final class ImgPlayerHandler extends Handler {

	private final ImgPlayer2 player;

	ImgPlayerHandler(ImgPlayer2 player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			player.adapter.clearCache();
			break;
		case 3:
			player.dismissProgressDialog();
			Toast.makeText(player.getContext(), R.string.soapopera_data_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			player.showProgressDialog();
			break;
		case 5:
			player.dismissProgressDialog();
			break;
		case 6:
			int position = (Integer) msg.obj;
			if (player.adapter.needsLoad(position)) {
				ImgPlayerCoverItemData data = (ImgPlayerCoverItemData) player.adapter.getItem(position);
				player.adapter.loadImage(data.imgUrl);
			}
			break;
		}
	}
}
