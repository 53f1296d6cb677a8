/*
 * Asks the user to confirm deleting the disk image in the handler's row and, if confirmed, posts a
 * delete task to the manager server's tasks/create endpoint. The task carries the image, volume
 * and image-storage ids from the row's DiskImageInfo, is set to zero retries and never repeats,
 * and is serialized with the controller's shared mapper. The parsed response is stored in the
 * controller's shared result field, whose message is registered as a session task before the task
 * list reloads.
 */
package es.seldenor.dashboard.controller;

import com.fasterxml.jackson.core.JsonProcessingException;

import es.sellenex.dashboard.controller.AlertController;
import es.sellenex.dashboard.controller.LoginController;
import es.sellenex.dashboard.controller.TaskController;
import es.sellenex.dashboard.enumType.TaskRepeatPolicy;
import es.sellenex.dashboard.net.ManagerServerList;
import es.sellenex.dashboard.net.NetClientPost;
import es.sellenex.dashboard.util.I18n;
import es.seldenor.dashboard.beans.DiskImageInfo;
import es.seldenor.dashboard.data.SeldenorException;
import es.seldenor.dashboard.tasks.diskimage.TaskDeleteDiskImage;

class DeleteDiskImageRunnable implements Runnable {
    final DeleteDiskImageHandler handler;

    DeleteDiskImageRunnable(DeleteDiskImageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // If the confirmation is declined, run ends without sending any request.
        if (AlertController.getInstance().confirmActionDialog(I18n.tr("alert.askDelete", "diskImage",((DiskImageInfo)handler.row.getItem()).getImage_id()))) {
            try {
                TaskDeleteDiskImage task = new TaskDeleteDiskImage();
                task.setImage_id(((DiskImageInfo)handler.row.getItem()).getImage_id());
                task.setVolume_id(((DiskImageInfo)handler.row.getItem()).getVolume_id());
                task.setImage_storage_id(((DiskImageInfo)handler.row.getItem()).getImage_storage_id());

                task.setRetries("0");
                task.setRepeat(TaskRepeatPolicy.never);
                // Overwrites the controller's shared result field, which the next line reads back
                // for its message.
                handler.row.factory.controller.result = NetClientPost.callUrlResult(ManagerServerList.getInstance().getConnectionUrl(), "tasks/create", handler.row.factory.controller.mapper.writeValueAsString(task), handler.row.factory.controller.typeRefResult, LoginController.getInstance().getCookie());
                TaskController.getInstance().addSessionTask(handler.row.factory.controller.result.getMessage());
                TaskController.getInstance().loadTasks();
            } catch (SeldenorException ex) {
                MainControllerSeldenor.log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            } catch (JsonProcessingException ex) {
                 MainControllerSeldenor.log.error("Problem creating task", ex);
                AlertController.getInstance().showInfoDialog(I18n.tr("alert.noTask"));
            }
        }
    }
}
