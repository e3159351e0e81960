/*
 * Moves a file between the device and a server in chunks, as a series of big-data requests sent
 * through CommunicationManager. Each transfer is one start request, then a loop of chunk requests
 * cloned from it with advancing offsets and fresh request ids, then one end request with totals
 * and elapsed time. receiveFile downloads into a local file and can resume from its current
 * length; sendFile uploads from a local file and can append to what the server already holds.
 * rateTransfer sets the chunk size asked for, timeTransfer an optional pause between chunks, and
 * the listener, if set, gets progress text and values.
 */
package br.com.lorrono.android.common.controller;

import android.content.Context;

import br.com.lorrono.android.common.communication.manager.CommunicationManager;
import br.com.lorrono.android.common.fileaccess.FileAccessFactory;
import br.com.lorrono.android.common.fileaccess.adapter.FileAccessChannelWrapper;
import br.com.lorrono.android.common.lifecycle.IStatusProgressTaskListener;
import br.com.lorrono.android.common.system.SystemDate;
import br.com.lorrono.android.common.util.DeviceInformationUtil;
import br.com.lorrono.android.common.util.LocaleManager;
import br.com.lorrono.android.common.util.LogManager;
import br.com.lorrono.comercial.client.communication.interfaces.SaosResponseIntf;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.BigDataResponse;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.EndBigDataRequest;
import br.com.lorrono.comercial.client.saos.transferobjects.commons.bigdata.StartBigDataRequest;

import java.io.File;
import java.util.UUID;

public class BigDataClientController {

    
    private LogManager logManager;
    private Context context;
    
    /**
     * Bytes asked per chunk. Downloads send it to the server as is; uploads pass it through the
     * channel's getRealRateTransfer before each read.
     */
    private Long rateTransfer;
    /**
     * Milliseconds to sleep after each chunk in the transfer loops; null means no pause.
     */
    private Long timeTransfer;
    private IStatusProgressTaskListener listener;
    
    
    public BigDataClientController(Context context, Long rateTransfer, Long timeTransfer, IStatusProgressTaskListener listener) {
        this.context = context;
        this.rateTransfer = rateTransfer;
        this.timeTransfer = timeTransfer;
        this.listener = listener;
    }
    /**
     * A new random UUID string; each request in a transfer gets its own, including every loop
     * pass.
     */
    public String generateIdRequisicao() {
        return UUID.randomUUID().toString();
    }


    /**
     * Downloads server file idServerFile into fileOut. The loop stops once the local file length
     * reaches the total length the server reports, so bytes already in an appended file count
     * toward completion. The channel is closed in finally on every path, thrown errors included.
     */
    @SuppressWarnings({  "rawtypes" })
    public void receiveFile(String idServerFile, Class classReqBusiness,File fileOut, boolean appendFileOut) throws Exception {

        FileAccessChannelWrapper channelOut = null;
        

        try {
            long startProcess = SystemDate.currentTimeMillis();
            //Cria o objeto File referente ao arquivo baixado do servidor
            if (!fileOut.exists()) {
                fileOut.createNewFile();
            }
            
            channelOut  = FileAccessFactory.getNewWrapperChannel(fileOut, "rw");
            Long offSet = new Long(0);

            // With appendFileOut the download resumes at the file's current length, so a 300-byte
            // file asks for data from offset 300; otherwise the file is emptied and starts at 0.
            if (appendFileOut) {
                offSet = channelOut.length().longValue();
            }else{
                channelOut.truncate(0L);
            }
            Long rateTranferReceive = this.rateTransfer;

            //Gera um id da requisicao
            String idRequisicao = generateIdRequisicao();

            //Enviar a requisicao para iniciar o download
            StartBigDataRequest startReq = new StartBigDataRequest();
            startReq.setId(idServerFile);
            startReq.setOffSet(offSet);
            startReq.setClassNameReqBusiness(classReqBusiness.getName());
            startReq.setIdRequisicao(idRequisicao);
            startReq.setRateTransfer(rateTranferReceive);
            startReq.setNroDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
            // Mode 0 marks a download, so the start request carries no payload.
            startReq.setMode(0);//Modo Download
            startReq.setContent(new byte[0]);
            
            // Counts every request sent in the transfer, the start request included, and is
            // reported in the end request.
            int totalReq = 1;

            //Enviar requisicao StartBigData
            SaosResponseIntf response = CommunicationManager.getInstance().enviar(context,startReq);
            if (response instanceof BigDataResponse) {
                BigDataResponse resp = (BigDataResponse) response;
                Long serverFileOffSet = resp.getServerFileOffSet();//Se a requisicao veio do server
                
                // A server offset of 0 means the server is sending from the beginning, so an
                // appended local file is emptied and the request offset reset; otherwise old bytes
                // would sit ahead of the new ones.
                if (serverFileOffSet != null && serverFileOffSet.longValue() == 0) {
                    if (appendFileOut) {
                        channelOut.truncate(0L);
                        startReq.setOffSet(new Long(0));
                    }
                }

                byte[] content = resp.getContent();
                Long totalLength = resp.getTotalLength();
                // At offset 0 the first chunk is written at the channel's current position;
                // otherwise it goes at the resume offset.
                if(startReq.getOffSet().longValue() == 0){
                    channelOut.write(content); 
                }else{
                    channelOut.write(content,startReq.getOffSet()); 
                }
                //guarda a ultima modificacao
                startReq.setLastModification(resp.getLastModification());
                

                //Clona a requisicao inicial para as proximas requisicoes
                BigDataRequest bigReq = startReq.cloneBigDataRequest();
                // Later chunk requests are clones of the start request, keeping its offset and
                // last modification, and they also carry the server's total length.
                bigReq.setTotalLength(resp.getTotalLength());
                bigReq.setIdRequisicao(generateIdRequisicao());

                getLog().debug(" Download  " + channelOut.length().longValue() + " de " + totalLength );
                if (listener != null) {
                    String total = LocaleManager.formatSizeValue(totalLength, false);
                    String current = LocaleManager.formatSizeValue(channelOut.length().longValue(), false);
                    listener.updateMessage("Download (" + current + "/" + total + ")");
                    // The progress maximum is the server's total length and the value is the local
                    // file length, both converted with intValue.
                    listener.updateMaxValue(totalLength.intValue());
                    listener.updateValue(channelOut.length().intValue());
                }                
                // Worked example: resuming at 300 with a 100-byte first chunk and a total of 1000
                // leaves the file at 400. The next request then asks for offset 300 + 100 = 400,
                // and this repeats until the file reaches 1000.
                while(channelOut.length().longValue() < totalLength){

                
                    Long offSet_Atual = bigReq.getOffSet();
                    // The offset moves by the size of the last chunk received. A reply that is not
                    // a BigDataResponse empties content, so the same offset is requested again.
                    Long nextOffSet = offSet_Atual + content.length;

                    //definicao do novo id a fim de evitar duplicidade
                    idRequisicao = generateIdRequisicao();
                    
                    
                    
                    bigReq.setOffSet(nextOffSet);
                    bigReq.setIdRequisicao(idRequisicao);
                    

                    response = CommunicationManager.getInstance().enviar(context,bigReq);
                    totalReq++;

                    if (response instanceof BigDataResponse) {
                        resp = (BigDataResponse)response;
                        // A total length that changes between chunks means the server file
                        // changed, so the download aborts and finally still closes the channel.
                        if(!resp.getTotalLength().equals(totalLength)){
                            throw new Exception("Arquivo modificado na origem, abortando transmissão. Tamanho " 
                                                + totalLength + " foi modificado para " + resp.getTotalLength() ); //Se o arquivo foi modificado
                        }
                        
                        content = resp.getContent();
                        channelOut.write(content,bigReq.getOffSet());
                        getLog().debug(" Download  " + channelOut.length().longValue() + " de " + totalLength );
                        
                        
                        if(listener != null){
                            
                            String total = LocaleManager.formatSizeValue(totalLength, false);
                            String current = LocaleManager.formatSizeValue(channelOut.length().longValue(), false);
                            listener.updateMessage("Download (" + current + "/" + total + ")");
                            listener.updateValue(channelOut.length().intValue());
                        }                        
                        
                        
                        if(this.timeTransfer!= null) {
                            Thread.sleep(this.timeTransfer);
                        }
                    } else {
                        content = new byte[0];
                    }

                }

                // The end request is built from the last chunk request and reports the local file
                // length, the time since start, and the request count.
                String idRequisicao1 = generateIdRequisicao();
                long endProcess = SystemDate.currentTimeMillis();

                //Enviar requisicao BigDatEnd
                EndBigDataRequest endReq = new EndBigDataRequest(bigReq); 
                endReq.setIdRequisicao(idRequisicao1);
                endReq.setTotalLength(channelOut.length().longValue());

                endReq.setTotalTime(endProcess - startProcess);
                endReq.setTotalRequest(totalReq);
                endReq.setContent(new byte[0]);
                
                SaosResponseIntf response1 = CommunicationManager.getInstance().enviar(context,endReq);
                if (response1 instanceof BigDataResponse) {
                    resp = (BigDataResponse)response1;
                    // The server's final total must equal the local length; an end reply of any
                    // other type skips this check.
                    if(channelOut.length().longValue() != resp.getTotalLength().longValue()){
                        throw new Exception("Arquivo de download corrompido, o arquivo pode ter sido modificado no Servidor durante o processo.");
                    }                    
                    getLog().debug("Download Completed!");
                }
            } else {
                // A start reply of any other type aborts before any chunk is written.
                throw new Exception("Resposta inesperada do servidor ao iniciar o download.");
            }

        }finally{
            if (channelOut != null){
                channelOut.close();
            }
        }

    }

 
    /**
     * Uploads fileIn to server file idServerFile. totalLength here counts bytes taken as sent,
     * starting with the first chunk, and the loop runs until that count reaches the local file
     * length. With appendServerFile, a nonzero offset reported by the server replaces the count,
     * so the upload resumes where the server stopped.
     */
    public void sendFile(String idServerFile, Class classReqBusiness, File fileIn, boolean appendServerFile) throws Exception {
       

        FileAccessChannelWrapper channelIn = null ;
        
        Long offSet          = new Long(0);

        try{
            long startProcess = SystemDate.currentTimeMillis();
            // A missing source file fails before any channel is opened or any request is sent.
            if (!fileIn.exists()) {
                throw new Exception("Arquivo " + fileIn.getName() + " inexistente.");
            }

            //Abre o Canal Apropriado a cada fabricante
            channelIn = FileAccessFactory.getNewWrapperChannel(fileIn, "rw"); 
            
            //Valor calculado na hora em relacao ao arquivo
            Long rateTranferSend = channelIn.getRealRateTransfer(rateTransfer, offSet);
       
            
            String idRequisicao = generateIdRequisicao();

            //Enviar a requisicao para iniciar o upload
            StartBigDataRequest startReq = new StartBigDataRequest();
            startReq.setId(idServerFile);
            startReq.setOffSet(0L);
            startReq.setClassNameReqBusiness(classReqBusiness.getName());
            startReq.setLastModification(fileIn.lastModified()); //usar somente para modo de envio
            startReq.setIdRequisicao(idRequisicao);
            startReq.setRateTransfer(rateTranferSend);
            startReq.setNroDispositivo(DeviceInformationUtil.getInstance().getDeviceId(context));
            startReq.setTotalLength(channelIn.length().longValue());
            startReq.setAppend(appendServerFile);
            // Mode 1 marks an upload; unlike a download, the start request already carries the
            // first chunk, read from offset 0, and the full local length.
            startReq.setMode(1);//Upload

            //Calcula o tamanho do conteudo
            byte[] content = new byte[rateTranferSend.intValue()];
            // The buffer has exactly rateTranferSend bytes, and its length becomes the starting
            // count.
            channelIn.read(content, offSet,rateTranferSend);
            
                        
            startReq.setContent(content);
            int totalReq = 1;
            Long totalLength = new Long(content.length);
            
            
            SaosResponseIntf response = CommunicationManager.getInstance().enviar(context, startReq);

            // Progress is logged and reported before the start reply is checked, so it appears
            // even when that reply is then rejected.
            getLog().debug(" Upload  " + totalLength + " de " + channelIn.length() );
            
            if(listener != null){
                String total = LocaleManager.formatSizeValue(channelIn.length().longValue(), false);
                String current = LocaleManager.formatSizeValue(totalLength, false);
                listener.updateMessage("Upload (" + current + "/" + total + ")");
                listener.updateMaxValue(channelIn.length().intValue());
                listener.updateValue(totalLength.intValue());
            }            
            if (response instanceof BigDataResponse) {
                BigDataResponse resp = (BigDataResponse) response;
                Long serverFileOffSet = resp.getServerFileOffSet();//Se a requisicao veio do server
                // In append mode, when the server reports a nonzero offset, the progress count is
                // set to the server offset.
                if(serverFileOffSet != null && serverFileOffSet != 0 && appendServerFile){
                    totalLength = serverFileOffSet;
                }
              
                // Chunk requests are cloned from the start request, whose offset is 0, so the
                // first pass without a server offset reads from 0 plus the first chunk's length.
                BigDataRequest bigReq = startReq.cloneBigDataRequest(); //usa o objeto StartRequest como apoio

                Long nextOffSet =  null;
                while(totalLength < channelIn.length().longValue()){
                    
                    
                    idRequisicao = generateIdRequisicao();
                    bigReq.setIdRequisicao(idRequisicao);
                    
                    // The server offset is used once, for the first pass, then cleared so later
                    // passes advance by chunk length. Example: the server holds 150 bytes of a
                    // 400-byte file, so the count becomes 150, the first pass reads from offset
                    // 150, and later passes add each chunk's length.
                    if(serverFileOffSet != null && serverFileOffSet != 0 && appendServerFile){
                        nextOffSet = serverFileOffSet;
                        serverFileOffSet = null;
                    }else{
                        nextOffSet = bigReq.getOffSet() + content.length;
                    }
                                    
                    
                    
                    // The channel recomputes the chunk size for each offset, starting from the
                    // previous size.
                    rateTranferSend = channelIn.getRealRateTransfer(rateTranferSend, nextOffSet);

                    content = new byte[rateTranferSend.intValue()];
                    channelIn.read(content, nextOffSet, rateTranferSend);

                                        
                    //aplicar novo offSet de envio - SET USADO por causa do Init do envio
                    bigReq.setOffSet(nextOffSet);
                    bigReq.setContent(content);             //novo conteudo
                    // The count grows by the buffer size sent, and the loop ends once it reaches
                    // or passes the local length.
                    totalLength += content.length;          //vai somando o tamanho do content
                  
                    // Chunk replies are not inspected; only the start and end replies are checked.
                    CommunicationManager.getInstance().enviar(context,bigReq);
                                                                         
                    getLog().debug("Upload  " + totalLength + " de " + channelIn.length());
                    
                    if(listener != null){
                        String total = LocaleManager.formatSizeValue(channelIn.length().longValue(), false);
                        String current = LocaleManager.formatSizeValue(totalLength, false);
                        listener.updateMessage("Upload (" + current + "/" + total + ")");
                        listener.updateValue(totalLength.intValue());
                    }

                    
                    if(this.timeTransfer!= null) {
                        Thread.sleep(this.timeTransfer);
                    }
                    totalReq++;
                }

                String idRequisicao1 = generateIdRequisicao();
                long endProcess = SystemDate.currentTimeMillis();

                //Enviar requisicao BigDatEnd
                EndBigDataRequest endReq = new EndBigDataRequest(bigReq);
                endReq.setIdRequisicao(idRequisicao1);
                endReq.setTotalLength(channelIn.length().longValue());
                endReq.setTotalTime(endProcess - startProcess);
                endReq.setTotalRequest(totalReq);
                endReq.setContent(new byte[0]);
                

                response = CommunicationManager.getInstance().enviar(context, endReq);
                if (response instanceof BigDataResponse) {
                    resp = (BigDataResponse) response;
                    // A server total that differs from the local length aborts as corrupted; an
                    // end reply of any other type is not checked.
                    if(channelIn.length().longValue() != resp.getTotalLength().longValue()){
                        throw new Exception("Arquivo corrompido no Servidor, pode ter sido modificado durante o processo.");
                    } 
                    getLog().debug("Upload Completed");
                }
            } else {
                throw new Exception("Resposta inesperada do servidor ao iniciar o upload.");
            }


  
        }finally{
            if (channelIn != null){
                channelIn.close();
            }
        }
    }


    public Long getRateTransfer() {
        return this.rateTransfer;
    }

    /**
     * Read when a transfer starts; an upload already running keeps its own chunk size from
     * getRealRateTransfer.
     */
    public void setRateTransfer(Long rateTransfer) {
        this.rateTransfer = rateTransfer;
    }

    public Long getTimeTransfer() {
        return this.timeTransfer;
    }

    public void setTimeTransfer(Long timeTransfer) {
        this.timeTransfer = timeTransfer;
    }
    
    /**
     * Created on first use and named after the runtime class.
     */
    public LogManager getLog() {
        if(logManager == null){
            logManager = LogManager.getLogger(this.getClass());
        }
        return logManager;
    }
    
    public Context getContext() {
        return context;
    }    
}
