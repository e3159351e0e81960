-- Valores iniciais da base de dados, executados uma vez quando ela e criada.
-- Um comando por linha; linhas vazias e iniciadas por -- sao ignoradas.
CREATE INDEX IF NOT EXISTS IDX_LOG_COMUNIC_SITUACAO ON LOG_COMUNIC_SERVIDOR (IND_SITUAC_COMUNIC, IND_SITUAC_PROCES)
