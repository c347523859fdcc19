package unnamed;

import java.util.List;

import io.git.zjoker.gj_diary.pay.bean.VipType;

/**
 * EventBus event: the VIP type list arrived (null or empty when loading failed).
 */
public class VipTypesEvent {
    public List<VipType> vipTypes;

    public VipTypesEvent(List<VipType> vipTypes) {
        this.vipTypes = vipTypes;
    }
}
