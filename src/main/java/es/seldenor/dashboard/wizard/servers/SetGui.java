/*
 * A Runnable, posted to the JavaFX thread, that puts the server-check dialog into its finished
 * state. It reveals the Accept button and shows the message. It then either completes the progress
 * indicator or hides it, and shows or hides the warning image. The message and both flags are
 * public and mutable so a subclass can set them in its own run before calling super.run.
 */
package es.seldenor.dashboard.wizard.servers;

import javafx.scene.control.Button;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.TextArea;
import javafx.scene.image.ImageView;

class SetGui implements Runnable {
	
	public String message;
	public boolean showImage;
	public boolean showProgress;

	final Button btnAccept;
	final TextArea textArea;
	final ProgressIndicator progressIndicator;
	final ImageView imageView;
	
	final ManageServerPage page;

	public SetGui(ManageServerPage page, String message, boolean showImage, boolean showProgress, Button btnAccept, TextArea textArea,
			ProgressIndicator progressIndicator, ImageView imageView) {
		
		this.page = page;

		this.btnAccept = btnAccept;
		this.textArea = textArea;
		this.progressIndicator = progressIndicator;
		this.imageView = imageView;
		
		this.message = message;
		this.showImage = showImage;
		this.showProgress = showProgress;
	}
	
	@Override
	public void run() {
		btnAccept.setVisible(true);

		textArea.setText(message);
		
		if (showProgress) {
			progressIndicator.setProgress(1.0);
		} else {
			progressIndicator.setVisible(false);
		}
		imageView.setVisible(showImage);
	}
}
