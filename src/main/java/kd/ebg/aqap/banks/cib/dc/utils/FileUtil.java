/*
 * Uploads a file to the bank's front-end server for the asynchronous payroll interface and returns
 * the file identifier the bank assigns, either over a Netty socket channel or as an HTTP multipart
 * POST. The socket path reads ip, file port and contract path from the bank parameters, stores
 * them with block settings in the shared instance through init, checks the file size, connects,
 * adds a file-sending handler to the pipeline and writes an upload request once connected. It then
 * waits on a promise handed to that handler and reads the identifier from the channel's "FileID"
 * attribute. The HTTP path builds its URL from the same ip and port and reads FILE_ID from the XML
 * reply.
 */
package kd.ebg.aqap.banks.cib.dc.utils;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.ChannelPromise;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.AttributeKey;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;
import kd.ebg.egf.common.utils.xml.JDomUtils;

import netbank.firm.base.SystemProperty;
import netbank.firm.exception.DcfirmException;
import netbank.firm.exception.ExceptionCode;
import netbank.firm.handler.DcfirmChannelPromise;
import netbank.firm.handler.DefaultFileChannelInitializer;
import netbank.firm.handler.DefaultRequestFileHandler;
import netbank.firm.handler.DefaultResponseFileHandler;
import netbank.firm.model.UploadRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.jdom2.Element;

/**
 * Every uploadFile call sets the host, port, path and block settings through init on the single
 * shared instance, so uploadFile is synchronized and each call uses its own values.
 */
public class FileUtil {

    private static EBGLogger logger = EBGLogger.getInstance().getLogger(FileUtil.class);

    /**
     * Created once when the class loads and returned to every caller, so its fields are
     * overwritten by each socket upload.
     */
    private static FileUtil instance = new FileUtil();

    private String proxyHost;

    private int proxyPort;

    /**
     * Bytes per block, read from file.transfer.blockSize with default 4096; init rejects values
     * outside 1024 to 8192.
     */
    private int blockSize;

    /**
     * First block id, from file.transfer.startBlockId with default 1; init rejects anything below
     * 1.
     */
    private int startBlockId;

    /**
     * Seconds; uploadFile multiplies by 1000 for Netty's millisecond connect timeout, so the
     * default 60 becomes 60000 ms.
     */
    private int connectionTimeOut;

    private String receivePath;

    // 文件限制大小, 默认15M
    private long maxSize=1024*1024*15;

    public static FileUtil getInstance() {
        return instance;
    }

    /**
     * Any parse failure inside the try, such as a non-numeric block size, becomes a C004
     * DcfirmException carrying the original message.
     */
    private void init(String ip,int filePort,String fileReceivePath) throws DcfirmException {
        try {
            this.proxyHost = ip;
            this.proxyPort = filePort;
            this.receivePath = fileReceivePath;
            this.blockSize = Integer.parseInt(SystemProperty.getInstance().getProperty("file.transfer.blockSize", "4096"));
            this.startBlockId = Integer.parseInt(SystemProperty.getInstance().getProperty("file.transfer.startBlockId", "1"));
        } catch (Exception e) {
            throw new DcfirmException(ExceptionCode.C004.getCode(), e.getMessage());
        }
        // The range checks come after the try so their messages stay specific: 4096 passes, while
        // 512 or 16384 is rejected.
        if ((this.blockSize < 1024) || (this.blockSize > 8192)) {
            throw new DcfirmException(ExceptionCode.C004.getCode(), "block size between 1024 and 8192");
        }
        if (this.startBlockId < 1) {

            //No translate required
            throw new DcfirmException(ExceptionCode.C004.getCode(), "startNum must be lager than 1");
        }

        // This parse is outside the try, so a non-numeric timeout propagates as a
        // NumberFormatException instead of C004.
        this.connectionTimeOut = Integer.parseInt(SystemProperty.getInstance().getProperty(
                "netty.connection.outtime.seconds", "60"));
    }

    /**
     * A null file leaves the handler with only the promise; a file that does not exist throws
     * before the handler is added to the pipeline.
     */
    private void appendResponseFileHandler(ChannelFuture ch, File sendFile, ChannelPromise promise) throws Exception {
        ChannelPipeline pipeline = ch.channel().pipeline();

        DefaultResponseFileHandler defaultResponseFileHandler = new DefaultResponseFileHandler();
        if (sendFile != null) {
            if (sendFile.exists()) {
                defaultResponseFileHandler.setSendFile(sendFile);
                defaultResponseFileHandler.setBlockSize(this.blockSize);
                defaultResponseFileHandler.setStartBlockId(this.startBlockId);
            } else {
                throw new FileNotFoundException();
            }
        }
        defaultResponseFileHandler.setPromise(promise);

        //No translate required
        pipeline.addLast("sendFile", defaultResponseFileHandler);
    }

    /**
     * Adds a receiving handler named "re" whose target directory comes from the file.receive.path
     * property, not from the receivePath field.
     */
    private void appendRequestFileHandler(ChannelFuture ch, ChannelPromise promise) throws Exception {
        ChannelPipeline pipeline = ch.channel().pipeline();

        String receivePath = SystemProperty.getInstance().getProperty("file.receive.path", true);
        DefaultRequestFileHandler requestFileHandler = new DefaultRequestFileHandler();
        requestFileHandler.setPath(receivePath);
        requestFileHandler.setPromise(promise);

        //No translate required
        pipeline.addLast("re", requestFileHandler);
    }

    /**
     * Compares against maxSize of 15728640 bytes: a 16 MB file of 16777216 bytes is rejected, and
     * a nonexistent file reports length 0 and passes.
     */
    private void checkFileLength(File file) throws DcfirmException {
        long fileLength = file.length();
        if(fileLength>this.maxSize) {
            throw new DcfirmException(ExceptionCode.C004.getCode(), "file size over["+this.maxSize+"]");
        }
    }

    public synchronized String uploadFile(File sendFile) throws Exception {
        String fileMac = "";
        String ip = RequestContextUtils.getBankParameterValue("ip");
        String filePort = RequestContextUtils.getBankParameterValue("fileport");
        String path = RequestContextUtils.getBankParameterValue("contractPath");
        // Port and upload path must be configured; the ip value is not checked here.
        if(StringUtils.isEmpty(filePort)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("异步代发工资接口需要配置\"文件传输端口号\"，请在【银企云-银企连接配置-银企连接通道配置】中维护。",
                    "FileUtil_0", "ebg-aqap-banks-cib-dc", new Object[0]));
        }
        if(StringUtils.isEmpty(path)){
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("异步代发工资接口需要配置\"前置机文件上传路径\"，请在 【银企云-银企连接配置-银企连接通道配置】中维护。",
                    "FileUtil_1", "ebg-aqap-banks-cib-dc", new Object[0]));
        }
        // A port that is not a number throws NumberFormatException here, outside the wrapping try
        // below.
        init(ip,Integer.parseInt(filePort),path);
        checkFileLength(sendFile);

        // Directories are rejected with C005 before any connection is opened.
        if ((sendFile == null) || (sendFile.isDirectory())) {
            throw new DcfirmException(ExceptionCode.C005);
        }

        // Each call gets its own event loop group, shut down in the finally block whatever the
        // outcome.
        NioEventLoopGroup nioEventLoopGroup = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(nioEventLoopGroup).channel(NioSocketChannel.class)
                    .handler(new DefaultFileChannelInitializer())
                    .option(ChannelOption.CONNECT_TIMEOUT_MILLIS,
                            this.connectionTimeOut * 1000);

            // sync blocks until the connect finishes; a refused or timed-out connect throws and is
            // rewrapped as C002 below.
            ChannelFuture ch = bootstrap.connect(this.proxyHost, this.proxyPort).sync();
            final DcfirmChannelPromise promise = new DcfirmChannelPromise(ch.channel());

            // Throwing inside a listener does not reach this thread; a failed promise is reported
            // to the caller by the await check further down.
            promise.addListener(future -> {
                if (!future.isSuccess()) {
                    throw new DcfirmException(ExceptionCode.B214, future.cause());
                }
            });

            // The sending handler is put in the pipeline before the upload request is written.
            this.appendResponseFileHandler(ch, sendFile, promise);
            // ch has already completed through sync, so Netty runs this listener at once.
            ch.addListener((ChannelFutureListener) future -> {
                if (future.isSuccess()) {
                    String fileName = sendFile.getName();
                    // Keeps only the text after the last backslash; with none, lastIndexOf gives
                    // -1 and +1 gives 0, so "pay.txt" stays "pay.txt" while "dir\\pay.txt" becomes
                    // "pay.txt".
                    String body = fileName.substring(fileName.lastIndexOf('\\') + 1);

                    //No translate required
                    UploadRequest uploadRequest = new UploadRequest("101", body);
                    // FIRE_EXCEPTION_ON_FAILURE turns a failed write into an exceptionCaught event
                    // in the pipeline.
                    future.channel().writeAndFlush(uploadRequest)
                            .addListener(ChannelFutureListener.FIRE_EXCEPTION_ON_FAILURE);
                } else {
                    logger.error("error: ", future.cause());
                    throw new DcfirmException(ExceptionCode.C001.getCode(), future.cause()
                            .toString());
                }
            });

            // A transfer that fails or does not finish within 120 seconds throws; the close wait
            // below returns false on timeout without throwing.
            if (!promise.await(120L, TimeUnit.SECONDS) || !promise.isSuccess()) {
                throw new DcfirmException(ExceptionCode.B214, promise.cause());
            }
            // Waits up to 120 seconds for the channel to close and ignores whether it did.
            ch.channel().closeFuture()
                    .await(120L, TimeUnit.SECONDS);

            //No translate required
            AttributeKey<String> ak = AttributeKey.valueOf("FileID");
            // Netty returns null for an attribute that was never set, so the method can return
            // null.
            fileMac = ch.channel().attr(ak).get();
            logger.info("upload filemac:" + fileMac);

            // Unlike the wait above, this waits with no time limit for the channel to close.
            ch.channel().closeFuture().sync();
        } catch (Exception e) {
            logger.error("", e);
            // Every exception, including the B214 thrown above, is rewrapped as C002 with its
            // message only, so the original cause is not attached.
            throw new DcfirmException(ExceptionCode.C002.getCode(), e.getMessage());
        } finally {
            nioEventLoopGroup.shutdownGracefully();
        }
        return fileMac;
    }

    /**
     * 通过http方式上传文件，返回银行响应中的文件ID
     */
    public String uploadFileByHttp(File sendFile)throws Exception{
        StringBuilder requestUrl = new StringBuilder();
        String ip = RequestContextUtils.getBankParameterValue("ip");
        requestUrl.append("http://").append(ip);
        String filePort = RequestContextUtils.getBankParameterValue("fileport");
        requestUrl.append(":").append(filePort);
        requestUrl.append("/upload");
        // try-with-resources closes the client on return or on exception.
        try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
            HttpPost httpPost = new HttpPost(requestUrl.toString());

            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            // The file goes in the part named "file", with its own name as the part's file name.
            builder.addBinaryBody("file", sendFile, ContentType.MULTIPART_FORM_DATA, sendFile.getName());
            //No translate required
            ContentType contentType = ContentType.create("multipart/form-data", Charset.forName("UTF-8"));
            // bizCode "101" is the same business code the socket path puts in its UploadRequest.
            builder.addTextBody("bizCode", "101", contentType);

            HttpEntity entity = builder.build();
            httpPost.setEntity(entity);
            //执行发送
            HttpResponse response = httpClient.execute(httpPost);

            int statusCode = response.getStatusLine().getStatusCode();
            // Only status 200 is accepted; any other code throws, and the catch below wraps it
            // again.
            if (statusCode != 200) {
                //No translate required
                logger.error("上传文件返回非200状态码:"+ statusCode);
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常，银行返回http状态码%s", "AbstractAttachmentImpl_3", "ebg-aqap-business", new Object[0]),
                        statusCode));
            }
            HttpEntity responseEntity = response.getEntity();
            String responseStr = EntityUtils.toString(responseEntity);
            //No translate required
            logger.info("上传文件响应报文："+responseStr);
            // The reply is parsed with the request's charset, then FILE_ID is taken from under
            // FILE_INFO.
            Element element = JDomUtils.string2Root(responseStr,RequestContextUtils.getCharset());
            //No translate required
            Element fileInfo = element.getChild("FILE_INFO");
            //No translate required
            String fileId = JDomUtils.getChildText(fileInfo,"FILE_ID");
            return fileId;
        } catch (Exception e) {
            //No translate required
            logger.error("上传文件异常：{}",e.getMessage());
            // Any failure, including the non-200 case, is rethrown as a service exception that
            // keeps the original cause.
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("上传文件异常：%s。", "AbstractAttachmentImpl_4", "ebg-aqap-business", new Object[0]),e.getMessage()),e);
        }
    }
}
