/*
 * Fetches a bank's transaction details page by page and merges every page into one response;
 * historical queries take the same path. detail resets the page tag and the last-page flag, then
 * keeps calling the inherited doBiz. Between those calls, pack builds each request from the
 * current page tag, and parse reads the next tag from the reply, stores it and sets the flag that
 * ends the loop. The page tag lives on the instance, so detail must start the cycle before pack or
 * parse run.
 */
package kd.ebg.aqap.banks.cib.dc.services.detail;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.util.CollectionUtils;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {

    private static Logger logger = LoggerFactory.getLogger(DetailImpl.class);

    @Override
    public String getDeveloper() {
        return "devuser";
    }

    @Override
    public String getBizCode() {
        return "SECURITIES_MSGSRQV1";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("兴业银行交易明细", "DetailImpl_0", "ebg-aqap-banks-cib-dc", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        factory.setUri("/online/FOX4Securities");
    }


    @Override
    public EBBankDetailResponse detail(BankDetailRequest request) {
        List<DetailInfo> detailInfos = new ArrayList<>(100);
        String pageTag = DetailPage.getFirstPageTag();
        // Both values are reset because the instance keeps them between queries; a flag left true
        // by an earlier query would skip the loop and return no details.
        setCurrentPage(pageTag);
        setLastPage(false);
        while (!isLastPage()) {
            EBBankDetailResponse ebBankDetailResponse = doBiz(request);
            // A null reply or one without details adds nothing but does not end the loop; only the
            // last-page flag does that.
            if (ebBankDetailResponse != null && !CollectionUtils.isEmpty(ebBankDetailResponse.getDetails())) {
                logger.info("details的数量{}", ebBankDetailResponse.getDetails().size());
                detailInfos.addAll(ebBankDetailResponse.getDetails());
            }
        }
        logger.info("detailInfos的数量{}", detailInfos.size());
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public EBBankDetailResponse hisDetail(BankDetailRequest request) {
        return this.detail(request);
    }

    @Override
    public String pack(BankDetailRequest request) {
        return new DetailPacker().packTodayDetail(request, getCurrentPage());
    }

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        String pageTag = getCurrentPage();
        // The next tag is worked out from the raw reply and the tag just used, before the details
        // are parsed, so the following pack sends it.
        String pageTagNext = DetailPage.getNextPageTag(responseStr, pageTag);
        setCurrentPage(pageTagNext);
        boolean lastPage = DetailPage.isLastPage(pageTagNext);
        setLastPage(lastPage);
        return new EBBankDetailResponse(new DetailParser().parseDetail(request, responseStr));
    }
}
